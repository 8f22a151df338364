/*
 * Each field is read from the JSON key of the same name, so goodsID keeps its upper-case ID;
 * amount is a double.
 */
package com.norvotro.vpn.ui.bean;

/**
 * A package as the service lists it.
 */
public class Pay {
    private String goodsID;
    private String goodsName;
    private double amount;
    private int effectDays;

    public String getGoodsID() {
        return goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public double getAmount() {
        return amount;
    }

    public int getEffectDays() {
        return effectDays;
    }
}
