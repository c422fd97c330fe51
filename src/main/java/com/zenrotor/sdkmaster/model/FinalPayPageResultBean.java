/*
 * Result of the pay/submit call, filled by Gson by field name. With no setters, values come only
 * from the JSON; absent ints read 0 and absent strings null.
 */
package com.zenrotor.sdkmaster.model;

public class FinalPayPageResultBean {
    private String order_id;
    private String pay_type;
    private int status;
    private int is_native;
    private String token;
    private float real_amount;

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_type() {
        return pay_type;
    }

    public int getStatus() {
        return status;
    }

    public int getIs_native() {
        return is_native;
    }

    public String getToken() {
        return token;
    }

    public float getReal_amount() {
        return real_amount;
    }
}
