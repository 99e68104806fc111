package com.sdk.tysdk.bean;

/**
 * Init data from the server: the web pay page, the help texts and the official WeChat pay page.
 */
public class NewInitSdkBean {
    public String paygame;
    public int payweb;
    public String getpaypassword;
    public String jifenjieshao;
    public String vipjieshao;
    public String payurl;

    /** The game's pay page is shown as a web page only when the server says so. */
    public boolean payCanWeb() {
        return payweb == 1;
    }

    public String getPayUrl(String order_no, String amount, String config) {
        return payurl + (payurl.contains("?") ? "&" : "?") + "order_no=" + order_no + "&amount=" + amount + "&config=" + config;
    }
}
