/*
 * Stand-in for the Umeng analytics agent, a service not rebuilt here: page start (a) and page end
 * (b) only go to logcat under the tag MobclickAgent.
 */
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

    public static void a(String page) {
        Log.i("MobclickAgent", "page start " + page);
    }

    public static void b(String page) {
        Log.i("MobclickAgent", "page end " + page);
    }
}
