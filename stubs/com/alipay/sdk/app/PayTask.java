/*
 * Stand-in for the Alipay payment SDK, a billing service not rebuilt here: it keeps the last order
 * string it was handed and always answers unpaid (resultStatus 6001, cancelled).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

public class PayTask {

    public static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /**
     * Ignores showLoading and opens no payment screen, unlike the SDK, which shows one.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        return Collections.singletonMap("resultStatus", "6001");
    }
}
