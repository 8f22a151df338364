/*
 * Gives the URLs from the init document, each a String field read from the JSON key of the same
 * name, snake case included. checkUrlList is the only shape check: a body that parses but lacks
 * url_list is treated as a syntax error.
 */
package com.norvotro.vpn.ui.bean;

import com.google.gson.JsonSyntaxException;

/**
 * The init document: the service's URLs under url_list.
 */
public class WebUrls {

    private UrlList url_list;

    public UrlList getUrl_list() {
        return url_list;
    }

    /**
     * Throws JsonSyntaxException when the parsed body has no url_list, as for JSON of another shape.
     */
    public static void checkUrlList(WebUrls webUrls) {
        // webUrls is null when Gson reads an empty body, and "{}" parses to an object whose
        // url_list is null, so both take this branch. Only url_list itself is checked, so a single
        // missing URL such as coupon stays null.
        if (webUrls == null || webUrls.url_list == null) {
            throw new JsonSyntaxException("url_list is missing");
        }
    }

    public static class UrlList {
        private String usagelog;
        private String rechargeList;
        private String coupon;
        private String coupon_list;
        private String pay_wx_app;
        private String goods_list;
        private String pay_alipay_app;

        public String getUsagelog() {
            return usagelog;
        }

        public String getRechargeList() {
            return rechargeList;
        }

        public String getCoupon() {
            return coupon;
        }

        public String getCoupon_list() {
            return coupon_list;
        }

        public String getPay_wx_app() {
            return pay_wx_app;
        }

        public String getGoods_list() {
            return goods_list;
        }

        public String getPay_alipay_app() {
            return pay_alipay_app;
        }
    }
}
