/*
 * Account data held in public mutable fields: ids, tokens, credentials, and nested auth,
 * float-point and notice objects.
 */
package com.zenrotor.sdkmaster.model;

public class User {
    public String mem_id;
    public String uid;
    public String cp_user_token;
    public String user_token;
    public String fast_login_token;
    public String username;
    public String password;
    public String url;
    public String uuid;
    public InnerAuthInfo auth_info;
    public FloatInfo float_point;
    public Notice notice;
}
