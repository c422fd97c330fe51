/*
 * Payment failure data: a code, a message and the float amount involved.
 */
package com.zenrotor.gamesdk.model;

public class PaymentErrorMsg {
    public int code;
    public String msg;
    public float amount;

    public PaymentErrorMsg(int code, String msg, float amount) {
        this.code = code;
        this.msg = msg;
        this.amount = amount;
    }
}
