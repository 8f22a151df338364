/*
 * Stand-in for the WeChat SDK's pay request (see IWXAPI).
 */
package com.tencent.mm.opensdk.modelpay;

/**
 * Has no packageValue field, which the SDK's PayReq carries.
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
