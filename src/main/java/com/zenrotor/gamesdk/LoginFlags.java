/*
 * Holds one process-wide static flag, false until some code sets it.
 */
package com.zenrotor.gamesdk;

public class LoginFlags {
    public static boolean loginShown;
}
