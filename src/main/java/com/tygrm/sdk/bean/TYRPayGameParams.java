/*
 * Mutable order holder that the game fills before calling TYRSDK.pay; the fields are public, so
 * setters and direct writes are interchangeable. TYRSDK.pay reads only amount, roleid,
 * product_name, product_des, serverId and cporder_sn. cporder_sn becomes the attach that comes
 * back as the pay id, and the other fields are carried but never read there.
 */
package com.tygrm.sdk.bean;

/** The game's order. */
public class TYRPayGameParams {
    public String roleid, cporder_sn, product_name, coinNum, product_id, product_des, roleLevel, rolename, serverId, serverName, vip;
    /**
     * Copied unchanged into TYPayParam.money and echoed back in the result, so an order of 6.5
     * reports money=6.5 whether the payment succeeds or fails.
     */
    public double amount;
    public int buyNum;

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setCporder_sn(String cporder_sn) {
        this.cporder_sn = cporder_sn;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_des(String product_des) {
        this.product_des = product_des;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
