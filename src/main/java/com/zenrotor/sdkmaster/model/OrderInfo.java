/*
 * Read-only holder for an order id and its pay token; it declares no setters, so its values come
 * from outside this class.
 */
package com.zenrotor.sdkmaster.model;

public class OrderInfo {
    private String order_id;
    private String pay_token;

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_token() {
        return pay_token;
    }
}
