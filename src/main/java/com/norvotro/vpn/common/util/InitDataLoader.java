/*
 * Fetches the server's init document, a JSON object of URLs, and hands one URL from it to the
 * hosting screen through InitDataListener. The constructor casts the given Context to the
 * listener, so a context that does not implement InitDataListener makes it throw
 * ClassCastException. Each load method sends its own asynchronous GET, parses the body into
 * WebUrls with Gson and runs WebUrls.checkUrlList. It then calls either the success method for
 * that URL or showError, on a network failure, an empty body or a JSON syntax error. The calls
 * share only the listener and can be made in any order.
 */
package com.norvotro.vpn.common.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvotro.vpn.ui.bean.WebUrls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class InitDataLoader {

    /**
     * Implemented by the context passed to the constructor; each load method reports to one
     * success method here or to showError.
     */
    public interface InitDataListener {
        void showError(String error);
        void onCouponList(String url);
        void onUsageLog(String url);
        void onRechargeList(String url, int flag);
    }

    /**
     * Set once in the constructor, so the loader keeps the context referenced while requests are
     * pending.
     */
    private InitDataListener listener;

    public InitDataLoader(Context context) {
        listener = (InitDataListener) context;
    }

    /**
     * All three loaders fetch the same init document and each passes one URL from its url_list to
     * the listener.
     */
    public void loadUsageLog() {
        OkHttpUtils.get().url("https://www.vpn-service.example/Wap/App/init").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network or HTTP failure; the message says the usage-record query failed and asks
                // the user to retry.
                listener.showError("查询使用记录失败！请重试");
            }
            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        WebUrls webUrls = gson.fromJson(response, WebUrls.class);
                        // Runs before getUrl_list() is read; what it checks is defined in WebUrls.
                        WebUrls.checkUrlList(webUrls);
                        String url = webUrls.getUrl_list().getUsagelog();
                        listener.onUsageLog(url);
                    } catch (JsonSyntaxException jsonEx) {
                        listener.showError("查询使用记录失败！返回数据类型异常");
                    }
                } else {
                    // An empty body, as judged by StringUtils.isEmpty, gets its own message,
                    // separate from the network error.
                    listener.showError("查询使用记录失败！数据为空，请重试");
                }
            }
        });
    }

    /**
     * flag is not used here; the callback captures it and returns it unchanged with the URL
     * through onRechargeList.
     */
    public void loadRecharge(int flag) {
        OkHttpUtils.get().url("https://www.vpn-service.example/Wap/App/init").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.showError("查询购买记录失败！请重试");
            }
            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        WebUrls webUrls = gson.fromJson(response, WebUrls.class);
                        WebUrls.checkUrlList(webUrls);
                        String url = webUrls.getUrl_list().getRechargeList();
                        listener.onRechargeList(url, flag);
                    } catch (JsonSyntaxException jsonEx) {
                        listener.showError("查询购买记录失败！返回数据类型异常");
                    }
                } else {
                    listener.showError("查询购买记录失败！数据为空，请重试");
                }
            }
        });
    }

    /**
     * Reads the coupon field of url_list and reports it through onCouponList.
     */
    public void loadCoupon() {
        OkHttpUtils.get().url("https://www.vpn-service.example/Wap/App/init").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.showError("查询优惠劵失败！请重试");
            }
            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        WebUrls webUrls = gson.fromJson(response, WebUrls.class);
                        WebUrls.checkUrlList(webUrls);
                        String url = webUrls.getUrl_list().getCoupon();
                        listener.onCouponList(url);
                    } catch (JsonSyntaxException jsonEx) {
                        listener.showError("查询优惠劵失败！返回数据类型异常");
                    }
                } else {
                    listener.showError("查询优惠劵失败！数据为空，请重试");
                }
            }
        });
    }

}
