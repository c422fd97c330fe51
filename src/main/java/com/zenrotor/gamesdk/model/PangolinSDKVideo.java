/*
 * Holds one string, extra, exposed by its getter.
 */
package com.zenrotor.gamesdk.model;

public class PangolinSDKVideo {
    public String extra;

    public String getExtra() {
        return extra;
    }
}
