/*
 * Stores, clears and checks the login token under one AppStorage key; clear writes an empty
 * string, which isLoggedIn, through TextUtils.isEmpty, treats like null.
 */
package com.game.sdk.account;

import android.text.TextUtils;

import app.storage.AppStorage;

/**
 * The logged-in user's token, kept in AppStorage.
 */
public class LoginState {
    private static final String KEY_TOKEN = "login_token";

    public static void saveToken(String token) {
        AppStorage.getInstance().saveValue(KEY_TOKEN, token);
    }

    public static void clear() {
        AppStorage.getInstance().saveValue(KEY_TOKEN, "");
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(AppStorage.getInstance().loadString(KEY_TOKEN));
    }
}
