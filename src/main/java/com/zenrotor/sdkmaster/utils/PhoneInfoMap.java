/*
 * Gathers device and app facts into a fresh string map on each getPhoneInfo call, and exposes the
 * app id and client id held in SdkNativeConstant. The single shared instance keeps no state of its
 * own.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.gamesdk.HuoApplication;

import java.util.HashMap;
import java.util.Map;

import app.device.DeviceIdUtils;

/**
 * The device map sent with every request, and the app settings.
 */
public class PhoneInfoMap {
    private static final PhoneInfoMap instance = new PhoneInfoMap();

    public static PhoneInfoMap getInstance() {
        return instance;
    }

    public Map<String, String> getPhoneInfo() {
        Context ctx = Utils.getApp();
        // Stays empty if the package lookup fails; a null versionName is turned to empty at
        // app_version.
        String version = "";
        try {
            version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        // Model, OS version, app version and oaid go through orEmpty; the device id is put as
        // returned.
        map.put("device_id", DeviceIdUtils.getDeviceId());
        map.put("device_model", orEmpty(Build.MODEL));
        map.put("os_version", orEmpty(Build.VERSION.RELEASE));
        // Uses the enum constant's name as the value.
        map.put("net_type", NetworkUtils.getNetworkType().name());
        map.put("package_name", ctx.getPackageName());
        map.put("app_version", orEmpty(version));
        map.put("oaid", orEmpty(HuoApplication.getOaid()));
        return map;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getAppId() {
        return String.valueOf(SdkNativeConstant.appId);
    }

    public String getClientId() {
        return SdkNativeConstant.clientId;
    }
}
