/*
 * Immutable pay result given to the game's listener. TYRSDK fills payID with the order id the game
 * supplied, money with the requested amount, and msg with the SDK's result message.
 */
package com.tygrm.sdk.bean;

public class TYRPayBean {
    private final String payID;
    private final double money;
    private final String msg;

    public TYRPayBean(String payID, double money, String msg) {
        this.payID = payID;
        this.money = money;
        this.msg = msg;
    }

    /** The game's order id. */
    public String getPayID() {
        return payID;
    }

    public double getMoney() {
        return money;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "TYRPayBean{payID=" + payID + ", money=" + money + ", msg=" + msg + "}";
    }
}
