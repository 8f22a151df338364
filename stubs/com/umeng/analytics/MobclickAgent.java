/*
 * Stand-in for the Umeng analytics agent, a service not rebuilt here: page start and page end
 * only go to logcat under the tag MobclickAgent.
 */
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

    public static void onPageStart(String page) {
        Log.i("MobclickAgent", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.i("MobclickAgent", "page end " + page);
    }
}
