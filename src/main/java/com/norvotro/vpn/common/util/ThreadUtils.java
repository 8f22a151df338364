/*
 * Posts a Runnable to the Handler returned by ZLDLApplication.getHandler(); it runs later on that
 * handler's thread, not during this call.
 */
package com.norvotro.vpn.common.util;

import com.norvotro.zldl.ZLDLApplication;

public class ThreadUtils {

    public static void runOnMainThread(Runnable r) {
        ZLDLApplication.getHandler().post(r);
    }
}
