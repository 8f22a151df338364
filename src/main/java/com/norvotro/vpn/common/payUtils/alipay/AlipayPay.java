/*
 * Builds an Alipay request from an activity and an order string, and runs the SDK's payV2 on a new
 * thread for each pay() call. The Builder sets only the activity, so setOrderInfo must be called
 * before pay(). The thread reads both fields when it runs.
 */
package com.norvotro.vpn.common.payUtils.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * Hands a signed order string to the Alipay SDK. The SDK blocks while it pays, so it runs off the
 * main thread.
 */
public class AlipayPay {

    public interface Callback {
        void onPaySuccess();

        void onPayFailed(int code);

        void onPayCancelled(int code);
    }

    private Activity activity;
    private String orderInfo;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void pay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pay() starts its own thread, so two calls run two SDK payments at the same
                // time.
                new PayTask(activity).payV2(orderInfo, true);
            }
        }).start();
    }

    public static class Builder {
        private Activity activity;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public AlipayPay build() {
            AlipayPay pay = new AlipayPay();
            pay.setActivity(activity);
            return pay;
        }
    }
}
