package com.switfpass.pay;

/** Stand-in for the WFT payment SDK (a billing service, not rebuilt): its trade types. */
public class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
