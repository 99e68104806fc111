package com.sdk.tysdk.bean;

/** The user's 宇币 and balance. */
public class NewZJInfo {
    public String tyb_num;
    public String balance;
}
