/*
 * The order NetHandler.WFTpay returns, filled from the server's data object by field name.
 */
package com.sdk.tysdk.bean;

/** A WFT order. */
public class WFTData {
    public String payamount;
    public String token_id;
    public String order_no;

    public String getPayamount() {
        return payamount;
    }

    public String getToken_id() {
        return token_id;
    }

    public String getOrder_no() {
        return order_no;
    }
}
