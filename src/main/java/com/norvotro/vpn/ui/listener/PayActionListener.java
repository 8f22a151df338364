/*
 * Three URL callbacks, one each for user info, order and notice.
 */
package com.norvotro.vpn.ui.listener;

public interface PayActionListener {
    void onUserInfoUrl(String url);

    void onOrderUrl(String url);

    void onNoticeUrl(String url);
}
