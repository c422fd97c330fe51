/*
 * Payment success data: a message and the amount as a float.
 */
package com.zenrotor.gamesdk.model;

public class PaymentCallbackInfo {
    public String msg;
    public float amount;

    public PaymentCallbackInfo(String msg, float amount) {
        this.msg = msg;
        this.amount = amount;
    }
}
