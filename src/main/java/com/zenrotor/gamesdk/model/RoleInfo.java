/*
 * Role data whose public fields NetworkApi expands into form fields by their Gson names, for
 * upRole and preorder. Only online_time and ddm have setters, so the other fields are assigned
 * directly.
 */
package com.zenrotor.gamesdk.model;

public class RoleInfo {
    public String server_id;
    public String server_name;
    public String role_id;
    public String role_name;
    /**
     * Int fields are never null, so role_level and event are always sent, as 0 when unset.
     */
    public int role_level;
    public int event;
    public long online_time;
    public String ddm;

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public int getRole_level() {
        return role_level;
    }

    public int getEvent() {
        return event;
    }

    public void setOnlineTime(long online_time) {
        this.online_time = online_time;
    }

    public void setDdm(String ddm) {
        this.ddm = ddm;
    }
}
