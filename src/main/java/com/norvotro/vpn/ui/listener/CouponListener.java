/*
 * CouponAdapter calls canUseDiscount first and onCouponSelected after it, and the answer decides
 * what is sent.
 */
package com.norvotro.vpn.ui.listener;

public interface CouponListener {
    /**
     * couponIds is "-101" when the coupon picked can't be used, which means no change.
     */
    void onCouponSelected(String couponIds, double couponDiscount);

    boolean canUseDiscount(double couponDiscount);
}
