/*
 * Keeps one list of saved accounts as Gson JSON in a private SharedPreferences file. Each public
 * method loads the whole list and works on it; the writes store it back with apply. The public
 * methods are synchronized on the single instance, so one call's load and write-back don't
 * interleave with another call.
 */
package com.game.sdk.account.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.model.UserRecord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts, newest login last, as a Gson list in SharedPreferences.
 */
public class AccountStore {
    private static final String KEY = "accounts";
    private static AccountStore instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private AccountStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("zenrotor_accounts", Context.MODE_PRIVATE);
    }

    /**
     * The context is used only on the first call, and its application context is kept, so a passed
     * Activity is not retained.
     */
    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    private List<UserRecord> load() {
        List<UserRecord> list = gson.fromJson(prefs.getString(KEY, "[]"), new TypeToken<List<UserRecord>>() {
        }.getType());
        // Gson yields null for the JSON text null, so callers get an empty list rather than null.
        return list == null ? new ArrayList<UserRecord>() : list;
    }

    private UserRecord find(List<UserRecord> list, String username) {
        for (UserRecord r : list) {
            if (r.username != null && r.username.equals(username)) {
                return r;
            }
        }
        return null;
    }

    public synchronized void save(String username, String pwd, String token) {
        List<UserRecord> list = load();
        // Removing the old record and appending the new one moves this user to the end, where
        // getLastUser reads. When the user is absent, find returns null and removing null changes
        // nothing, since save never stores null entries.
        list.remove(find(list, username));
        UserRecord r = new UserRecord();
        r.username = username;
        r.password = pwd;
        r.token = token;
        list.add(r);
        prefs.edit().putString(KEY, gson.toJson(list)).apply();
    }

    public synchronized boolean contains(String username) {
        return find(load(), username) != null;
    }

    public synchronized void delete(String username) {
        List<UserRecord> list = load();
        list.remove(find(list, username));
        prefs.edit().putString(KEY, gson.toJson(list)).apply();
    }

    public synchronized UserRecord getLastUser() {
        List<UserRecord> list = load();
        // An empty list gives a record whose fields are all null, not null itself.
        return list.isEmpty() ? new UserRecord() : list.get(list.size() - 1);
    }

    public synchronized String getFastLoginToken(String username) {
        UserRecord r = find(load(), username);
        return r == null ? "" : r.token;
    }
}
