/*
 * An answer whose data holds the coupon total and the coupon list.
 */
package com.norvotro.vpn.ui.bean;

public class CouponResult extends BaseResult<PayCoupons> {
}
