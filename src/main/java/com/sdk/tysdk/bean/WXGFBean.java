package com.sdk.tysdk.bean;

/** An official WeChat order. */
public class WXGFBean {
    public String officialweixinconfig;
    public String order_no;
    public double payamount;
}
