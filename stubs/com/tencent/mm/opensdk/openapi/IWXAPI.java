/*
 * Stand-in for the WeChat payment SDK, a billing service not rebuilt here: it keeps the last pay
 * request it was sent and always answers unpaid (errCode -2, cancelled) to the handler.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class IWXAPI {

    public static volatile PayReq lastRequest;

    public interface EventHandler {
        void onResp(int errCode);
    }

    public IWXAPI(Context context, String appId) {
    }

    public void sendReq(PayReq req, EventHandler handler) {
        lastRequest = req;
        // Answers at once on the calling thread. In the SDK the answer arrives later through a
        // WXPayEntryActivity.
        handler.onResp(-2);
    }
}
