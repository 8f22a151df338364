/*
 * One coupon from the service: an int id and a money amount.
 */
package com.norvotro.vpn.ui.bean;

public class PayCoupon {
    private int id;
    private double money;

    public int getId() {
        return id;
    }

    public double getMoney() {
        return money;
    }
}
