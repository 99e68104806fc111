package com.sdk.tysdk.ui;

import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.TYUserInfo;

import java.math.BigDecimal;

/**
 * The SDK's session state, read by the screens.
 */
public class TYAppService {
    public static String token;
    public static TYUserInfo tyuserinfo;
    public static NewInitSdkBean sNewInitSdkBean;
    public static BigDecimal usertyb;
    public static BigDecimal usermoney;
    /** 1 means no discount. */
    public static float rate = 1;
    public static boolean hasnewnotice;
    public static boolean iscanshake;
}
