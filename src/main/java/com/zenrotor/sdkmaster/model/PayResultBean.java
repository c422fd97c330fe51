/*
 * Mutable record of a payment outcome: pay type, order id, amount, token, product name and status.
 * It is filled through setters, but the fields are also public, so callers can read or write them
 * directly.
 */
package com.zenrotor.sdkmaster.model;

public class PayResultBean {
    public String paytype;
    public String order_id;
    public float real_amount;
    public String token;
    public String product_name;
    public int status;

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setReal_amount(float real_amount) {
        this.real_amount = real_amount;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
