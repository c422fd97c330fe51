/*
 * Reads the host app's manifest meta-data into the static fields of SdkNativeConstant and reports
 * the outcome through the callback, on the calling thread. If the package lookup fails, an empty
 * Bundle is used, so the checks below report the settings as missing.
 */
package com.game.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.game.sdk.so.NativeInitCallback;

/**
 * Loads the HS_* settings from the host app's manifest meta-data into SdkNativeConstant.
 */
public class SdkNativeApi {

    public static void init(Context context, int type, boolean ignoreToggle, NativeInitCallback callback) {
        Bundle md = null;
        try {
            md = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (md == null) {
            md = new Bundle();
        }
        try {
            // A missing HS_APPID becomes the text "null" through String.valueOf, so parseInt
            // throws and init stops with -101. An integer value such as 1001 parses to 1001.
            SdkNativeConstant.appId = Integer.parseInt(String.valueOf(md.get("HS_APPID")).trim());
        } catch (NumberFormatException e) {
            callback.onInitError(-101, "初始化失败：未配置HS_APPID");
            return;
        }
        String[] keys = {"HS_CLIENTID", "HS_CLIENTKEY", "HS_APPKEY", "HS_URL"};
        // Keys are checked in this order, so the error names the first absent or blank one; appId
        // is already set when this fails.
        for (String k : keys) {
            if (md.get(k) == null || String.valueOf(md.get(k)).trim().isEmpty()) {
                callback.onInitError(-102, "初始化失败：未配置" + k);
                return;
            }
        }
        SdkNativeConstant.clientId = String.valueOf(md.get("HS_CLIENTID"));
        SdkNativeConstant.clientKey = String.valueOf(md.get("HS_CLIENTKEY"));
        SdkNativeConstant.rsaKey = String.valueOf(md.get("HS_APPKEY"));
        SdkNativeConstant.baseUrl = String.valueOf(md.get("HS_URL"));
        SdkNativeConstant.authSecret = md.get("HS_AUTH_SECRET") == null ? null : String.valueOf(md.get("HS_AUTH_SECRET"));
        callback.onInitSuccess();
    }
}
