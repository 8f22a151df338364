/*
 * Sets up process-wide state in onCreate: a main-thread Handler that others post to, and one
 * UserInfo.
 */
package com.norvotro.zldl;

import android.app.Application;
import android.os.Handler;

import com.norvotro.vpn.common.util.PrefsUtils;
import com.norvotro.vpn.ui.bean.UserInfo;

public class ZLDLApplication extends Application {

    /**
     * Static and null until onCreate runs; anything posted through it runs on the main thread.
     */
    private static Handler handler;

    public UserInfo userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(getMainLooper());
        userInfo = new UserInfo(this);
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * Sign-in leaves the user in the preferences; it is read there on every call.
     */
    public String getUserName() {
        // A missing userName reads as an empty string.
        return PrefsUtils.getString(this, "userName");
    }
}
