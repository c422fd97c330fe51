/*
 * Username and password sent as form fields by NetworkApi.login and reg.
 */
package com.zenrotor.sdkmaster.model;

public class Mem {
    public String username;
    public String password;

    public Mem(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Sends an empty password, which is still included in the form.
     */
    public Mem(String username) {
        this(username, "");
    }
}
