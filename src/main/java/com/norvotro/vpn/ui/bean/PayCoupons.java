/*
 * A coupon page: the total as the service sends it, and the coupons under the JSON key data.
 */
package com.norvotro.vpn.ui.bean;

import java.util.List;

public class PayCoupons {
    private int total;
    private List<PayCoupon> data;

    public int getTotal() {
        return total;
    }

    public List<PayCoupon> getData() {
        return data;
    }
}
