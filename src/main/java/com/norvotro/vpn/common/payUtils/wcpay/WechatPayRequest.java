/*
 * Builds a WeChat PayReq one field at a time through Builder, then sends it with the activity and
 * the request's appId. The SDK's answer code comes back through an event handler and is posted to
 * the main thread with ThreadUtils. There it is logged and mapped to one of three callback
 * methods. The callback is the only state that pay() and the later answer share.
 */
package com.norvotro.vpn.common.payUtils.wcpay;

import android.app.Activity;

import com.norvotro.vpn.common.util.Logger;
import com.norvotro.vpn.common.util.ThreadUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Sends a pay request to the WeChat SDK and reports its answer to the callback on the main thread,
 * so a callback set right after pay() still hears it.
 */
public class WechatPayRequest {

    public interface Callback {
        void onPaySuccess();

        void onPayFailed(int code);

        void onPayCancelled(int code);
    }

    private Activity activity;
    private PayReq req;
    /**
     * Read only when the answer arrives, not when pay() is called; when it is null, the answer is
     * logged and then dropped.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void pay() {
        // req.appId comes from Builder.setAppId, so it must be set before build() for the API to
        // get an id.
        new IWXAPI(activity, req.appId).sendReq(req, new IWXAPI.EventHandler() {
            @Override
            public void onResp(final int errCode) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // errCode is final so that the posted runnable can capture it.
                        report(errCode);
                    }
                });
            }
        });
    }

    /**
     * 0 is paid, -2 cancelled by the user, anything else failed.
     */
    private void report(int errCode) {
        // Logged before the null check, so every answer reaches the log even when no callback is
        // set.
        Logger.log("微信支付结果：" + errCode);
        if (callback == null) {
            return;
        }
        if (errCode == 0) {
            callback.onPaySuccess();
        } else if (errCode == -2) {
            // For example, errCode -2 goes to onPayCancelled(-2), while -1 or 5 goes to
            // onPayFailed with that same code.
            callback.onPayCancelled(errCode);
        } else {
            callback.onPayFailed(errCode);
        }
    }

    public static class Builder {
        /**
         * One PayReq per Builder, handed over by reference in build(). Building twice gives two
         * requests that share it, and both see any later setter calls.
         */
        private final PayReq req = new PayReq();
        private Activity activity;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAppId(String appId) {
            req.appId = appId;
            return this;
        }

        public Builder setPartnerId(String partnerId) {
            req.partnerId = partnerId;
            return this;
        }

        public Builder setPrepayId(String prepayId) {
            req.prepayId = prepayId;
            return this;
        }

        public Builder setNonceStr(String nonceStr) {
            req.nonceStr = nonceStr;
            return this;
        }

        public Builder setTimeStamp(String timeStamp) {
            req.timeStamp = timeStamp;
            return this;
        }

        public Builder setSign(String sign) {
            req.sign = sign;
            return this;
        }

        public WechatPayRequest build() {
            WechatPayRequest request = new WechatPayRequest();
            request.activity = activity;
            request.req = req;
            return request;
        }
    }
}
