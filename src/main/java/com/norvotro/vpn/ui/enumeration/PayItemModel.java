/*
 * Plain public fields with no checks; unset ones stay null or zero.
 */
package com.norvotro.vpn.ui.enumeration;

/**
 * One row of a list: a package, or a coupon (its id in goodsId, its money in price).
 */
public class PayItemModel {
    public String goodsId;
    public String goodsName;
    public double price;
    public int effectDays;
}
