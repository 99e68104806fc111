/*
 * Pay-password prompt actions: forgotten password, or pay with text.
 */
package com.sdk.tysdk.interfaces;

public interface PayPassCallBack {
    void forget();

    void pay(String pass);
}
