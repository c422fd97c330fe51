/*
 * Reads and resets the settings held in SdkNativeConstant; after clearSettings, getAppId returns 0
 * until init loads them again.
 */
package com.game.sdk.so;

import android.content.Context;

import com.game.sdk.SdkNativeConstant;

public class SdkNative {

    /** The app id loaded by init. */
    public static int getAppId(Context context) {
        return SdkNativeConstant.appId;
    }

    /** Drops the settings init loaded. */
    public static void clearSettings(Context context) {
        // Zero and null are the fields' default values, so this restores the state they had before
        // any init.
        SdkNativeConstant.appId = 0;
        SdkNativeConstant.clientId = null;
        SdkNativeConstant.clientKey = null;
        SdkNativeConstant.rsaKey = null;
        SdkNativeConstant.authSecret = null;
        SdkNativeConstant.baseUrl = null;
    }
}
