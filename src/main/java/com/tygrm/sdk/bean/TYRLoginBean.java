/*
 * Immutable pair of session id and token that TYRSDK hands to the game's listener after a login;
 * toString prints both values.
 */
package com.tygrm.sdk.bean;

public class TYRLoginBean {
    private final String sID;
    private final String token;

    public TYRLoginBean(String sID, String token) {
        this.sID = sID;
        this.token = token;
    }

    public String getsID() {
        return sID;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "TYRLoginBean{sID=" + sID + ", token=" + token + "}";
    }
}
