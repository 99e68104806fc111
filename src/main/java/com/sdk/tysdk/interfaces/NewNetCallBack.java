package com.sdk.tysdk.interfaces;

import com.sdk.tysdk.bean.OnetError;

/**
 * Result of a server call, delivered on the main thread.
 */
public interface NewNetCallBack<T> {
    void onSuccess(T t);

    void onFail(OnetError onetError);
}
