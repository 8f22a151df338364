/*
 * Sends each kind of payment request to its own pay() method through one shared instance;
 * PayManager holds no state, so the overloads only choose by request type.
 */
package com.norvotro.vpn.common.payUtils;

import com.norvotro.vpn.common.payUtils.alipay.AlipayPay;
import com.norvotro.vpn.common.payUtils.wcpay.WechatPayRequest;

/**
 * Starts a payment with the SDK of its kind.
 */
public class PayManager {

    private static final PayManager INSTANCE = new PayManager();

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void pay(AlipayPay request) {
        request.pay();
    }

    public void pay(WechatPayRequest request) {
        request.pay();
    }
}
