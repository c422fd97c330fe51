/*
 * Login success data: ids, a token and ddm, plus auth details.
 */
package com.zenrotor.gamesdk.model;

public class LogincallBack {
    public String mem_id;
    public String uid;
    public String cp_user_token;
    public String ddm;
    /**
     * Created with the object, so authInfo is non-null unless reassigned. Its flag starts false
     * and its strings null.
     */
    public AuthInfo authInfo = new AuthInfo();

    public LogincallBack(String mem_id, String uid, String cp_user_token) {
        this.mem_id = mem_id;
        this.uid = uid;
        this.cp_user_token = cp_user_token;
    }

    public static class AuthInfo {
        public boolean isAuthentication;
        public String realname;
        public String idNumber;
        public String birthday;
    }
}
