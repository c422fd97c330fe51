/*
 * Request for sending an SMS code; the quick-login form fills only type (2) and mobile.
 */
package com.zenrotor.sdkmaster.model;

public class Sms {
    public int type;
    public String mobile;
    public String code;
}
