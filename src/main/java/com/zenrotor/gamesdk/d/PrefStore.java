/*
 * A lazily created singleton around the default SharedPreferences. Strings are written
 * synchronously with commit, which returns whether the write succeeded, and a missing key reads
 * back as an empty string.
 */
package com.zenrotor.gamesdk.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefStore {
    private static Context appContext;
    private static PrefStore instance;

    PrefStore(Context context) {
        super();
        // Only the context from the first getInstance call is used. It is reduced to the
        // application context so that no Activity is held.
        appContext = context.getApplicationContext();
    }

    /**
     * 获得PrefStore对象
     *
     * @return PrefStore对象
     */
    public static PrefStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefStore(context);
        }
        return instance;
    }

    protected SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public boolean saveString(String key, String value) {
        return getPrefs().edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return getPrefs().getString(key, "");
    }
}
