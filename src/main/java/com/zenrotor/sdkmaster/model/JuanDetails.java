/*
 * One coupon as parsed by Gson; JuanAdapter compares condition with the order amount to decide
 * whether it is usable.
 */
package com.zenrotor.sdkmaster.model;

public class JuanDetails {
    private int id;
    private String title;
    private float price;
    private float condition;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public float getPrice() {
        return price;
    }

    public float getCondition() {
        return condition;
    }
}
