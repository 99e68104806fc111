package com.sdk.tysdk.interfaces;

/**
 * Result of a pay order call, delivered on the main thread. A failure carries a bean.ErrorMsg.
 */
public interface NetCallBack {
    <T> void onInitSuccess(T t);

    <T> void onInitFail(T t);
}
