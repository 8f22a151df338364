/*
 * Fetches the same init document for payment screens and hands one URL from it to a
 * PaymentCallback. The four load methods return the coupon list, WeChat pay, goods list or Alipay
 * URL. Each one sends its own GET, parses the body into WebUrls with Gson and runs
 * WebUrls.checkUrlList. It then calls either the matching success method or showError, so loading
 * several URLs costs one request each. The constructor casts the Context to PaymentCallback and
 * throws ClassCastException if the context does not implement it.
 */
package com.norvotro.vpn.common.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvotro.vpn.ui.bean.WebUrls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PaymentDataLoader {

    /**
     * Implemented by the context passed to the constructor; each load method reports to one
     * success method here or to showError.
     */
    public interface PaymentCallback {
        void showError(String error);
        void onWxUrl(String url);
        void onAlipayUrl(String url);
        void onCouponList(String url);
        void onGoodsList(String url);
    }

    /**
     * Set once in the constructor and shared by all four loaders, so the context stays referenced
     * while requests are pending.
     */
    private PaymentCallback listener;

    public PaymentDataLoader(Context context) {
        listener = (PaymentCallback) context;
    }

    /**
     * Reads getCoupon_list, a different field from the getCoupon that InitDataLoader.loadCoupon
     * reads, though both report through onCouponList.
     */
    public void loadCouponList() {
        // Every loader fetches the same init document and passes one field of url_list to one
        // callback.
        OkHttpUtils.get().url("https://www.vpn-service.example/Wap/App/init").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.showError("查询优惠劵失败！请重试");
            }
            @Override
            public void onResponse(String response, int id) {
                // StringUtils.isEmpty decides; an empty body gets the "data empty, retry" message
                // instead of the network-failure one.
                if (!StringUtils.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        WebUrls webUrls = gson.fromJson(response, WebUrls.class);
                        // Runs before getUrl_list() is read; what it checks is defined in WebUrls.
                        WebUrls.checkUrlList(webUrls);
                        String url = webUrls.getUrl_list().getCoupon_list();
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

    /**
     * Reads pay_wx_app and reports it through onWxUrl; failures use the WeChat payment messages.
     */
    public void loadWxUrl() {
        OkHttpUtils.get().url("https://www.vpn-service.example/Wap/App/init").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.showError("微信支付请求失败！请重试");
            }
            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        WebUrls webUrls = gson.fromJson(response, WebUrls.class);
                        WebUrls.checkUrlList(webUrls);
                        // The URL goes to the callback as read; nothing here checks it for null or
                        // emptiness.
                        String url = webUrls.getUrl_list().getPay_wx_app();
                        listener.onWxUrl(url);
                    } catch (JsonSyntaxException jsonEx) {
                        listener.showError("微信支付请求失败！返回数据类型异常");
                    }
                } else {
                    listener.showError("微信支付请求失败！数据为空，请重试");
                }
            }
        });
    }

    /**
     * Reads goods_list and reports it through onGoodsList; failures use the package-list messages.
     */
    public void loadGoodsList() {
        OkHttpUtils.get().url("https://www.vpn-service.example/Wap/App/init").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.showError("获取套餐请求失败！请重试");
            }
            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        WebUrls webUrls = gson.fromJson(response, WebUrls.class);
                        WebUrls.checkUrlList(webUrls);
                        // The URL goes to the callback as read; nothing here checks it for null or
                        // emptiness.
                        String url = webUrls.getUrl_list().getGoods_list();
                        listener.onGoodsList(url);
                    } catch (JsonSyntaxException jsonEx) {
                        listener.showError("获取套餐请求失败！返回数据类型异常");
                    }
                } else {
                    listener.showError("获取套餐请求失败！数据为空，请重试");
                }
            }
        });
    }

    /**
     * Reads pay_alipay_app and reports it through onAlipayUrl; failures use the Alipay messages.
     */
    public void loadAlipayUrl() {
        OkHttpUtils.get().url("https://www.vpn-service.example/Wap/App/init").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.showError("支付宝支付请求失败！请重试");
            }
            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        WebUrls webUrls = gson.fromJson(response, WebUrls.class);
                        WebUrls.checkUrlList(webUrls);
                        // The URL goes to the callback as read; nothing here checks it for null or
                        // emptiness.
                        String url = webUrls.getUrl_list().getPay_alipay_app();
                        listener.onAlipayUrl(url);
                    } catch (JsonSyntaxException jsonEx) {
                        listener.showError("支付宝支付请求失败！返回数据类型异常");
                    }
                } else {
                    listener.showError("支付宝支付请求失败！数据为空，请重试");
                }
            }
        });
    }
}
