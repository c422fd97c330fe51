/*
 * Auth details filled by Gson; the JSON key real_name maps to realName, and the other fields match
 * their JSON keys by name.
 */
package com.zenrotor.sdkmaster.model;

import com.google.gson.annotations.SerializedName;

public class InnerAuthInfo {
    private int status;
    @SerializedName("real_name")
    private String realName;
    private String id_card;
    private String birthday;

    public int getStatus() {
        return status;
    }

    public String getRealName() {
        return realName;
    }

    public String getId_card() {
        return id_card;
    }

    public String getBirthday() {
        return birthday;
    }
}
