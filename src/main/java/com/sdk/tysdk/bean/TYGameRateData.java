package com.sdk.tysdk.bean;

/** The discount rate and the pay methods the server offers. */
public class TYGameRateData {
    public float rate;
    public boolean zfb;
    public boolean wx;
    public boolean wft;
    public boolean yb;

    public float getRate() {
        return rate;
    }

    public boolean canZFB() {
        return zfb;
    }

    public boolean canWX() {
        return wx;
    }

    public boolean canWFT() {
        return wft;
    }

    public boolean canYB() {
        return yb;
    }
}
