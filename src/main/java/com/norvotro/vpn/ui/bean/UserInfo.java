/*
 * Keeps only a context and reads each value from PrefsUtils on demand, so a new sign-in shows
 * without a new object. A missing key reads as an empty string.
 */
package com.norvotro.vpn.ui.bean;

import android.content.Context;

import com.norvotro.vpn.common.util.PrefsUtils;

/**
 * The signed-in user. Sign-in leaves it in the preferences, and it is read there on every call.
 */
public class UserInfo {

    private final Context context;

    public UserInfo(Context context) {
        this.context = context;
    }

    public String getUserId() {
        return PrefsUtils.getString(context, "userId");
    }

    public String getSessionId() {
        return PrefsUtils.getString(context, "sessionId");
    }
}
