/*
 * A failed server call: the server's non-zero code, or -1 for local errors.
 */
package com.sdk.tysdk.bean;

public class OnetError {
    public int code;
    public String msg;

    public OnetError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
