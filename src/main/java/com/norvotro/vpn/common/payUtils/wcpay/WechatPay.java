/*
 * Holds the six fields of a signed WeChat order, filled from JSON by field name and exposed
 * through getters only. timestamp is a long here, while WechatPayRequest.Builder.setTimeStamp
 * takes a String.
 */
package com.norvotro.vpn.common.payUtils.wcpay;

/**
 * A WeChat order as the service signs it.
 */
public class WechatPay {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private long timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
