/*
 * Serializable coupon holder with an ID and two float amounts. Nothing here checks that either
 * amount is positive or how Money relates to Fullmoney.
 */
package com.britevik.yld.model;

import java.io.Serializable;

/**
 * 优惠券：Money 优惠金额，Fullmoney 使用门槛
 */
public class CouponModel implements Serializable {
    private int ID;
    private float Money;
    private float Fullmoney;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public float getMoney() {
        return Money;
    }

    public void setMoney(float Money) {
        this.Money = Money;
    }

    public float getFullmoney() {
        return Fullmoney;
    }

    public void setFullmoney(float Fullmoney) {
        this.Fullmoney = Fullmoney;
    }
}
