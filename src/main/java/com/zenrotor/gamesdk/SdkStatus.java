/*
 * Two process-wide static flags, both false at class load, with no synchronization.
 */
package com.zenrotor.gamesdk;

public class SdkStatus {
    public static boolean loginPending;
    public static boolean loggedIn;
}
