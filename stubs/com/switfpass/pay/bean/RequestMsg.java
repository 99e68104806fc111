package com.switfpass.pay.bean;

/** Stand-in for the WFT payment SDK (a billing service, not rebuilt): one H5 pay request. */
public class RequestMsg {
    public double money;
    public String tokenId, outTradeNo, tradeType;

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
