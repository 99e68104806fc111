/*
 * Serializable, so an order can be put into a Bundle or Intent whole.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;

/** One game order, as the pay screens receive it. */
public class TYPayParam implements Serializable {
    /**
     * money is a boxed Double and may be null; WebViewFragment sends any null field as an empty
     * parameter.
     */
    public Double money;
    public String roleid;
    public String productname;
    public String productdesc;
    public String remark;
    public String serverid;
    public String attach;

    @Override
    public String toString() {
        return "TYPayParam{money=" + money + ", roleid=" + roleid + ", productname=" + productname + ", productdesc="
                + productdesc + ", remark=" + remark + ", serverid=" + serverid + ", attach=" + attach + "}";
    }
}
