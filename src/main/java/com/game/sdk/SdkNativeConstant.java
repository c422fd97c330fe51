package com.game.sdk;

/**
 * Settings loaded from the host app's manifest meta-data by SdkNativeApi.init.
 */
public class SdkNativeConstant {
    public static int appId;
    public static String clientId;
    public static String clientKey;
    public static String rsaKey;
    public static String authSecret;
    public static String baseUrl;
}
