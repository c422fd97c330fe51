/*
 * Wraps one private SharedPreferences file holding a device id, a hint-off flag, the last init
 * timestamp, and generic string and boolean entries. Every write uses commit, so the value is
 * saved synchronously before the method returns. Missing strings read as empty, and missing
 * booleans read as false.
 */
package app.storage.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Date;

public class SharedPrefStore {

    private final String prefName = "com.zenrotor.huounion.sdk.pref";
    private static final String KEY_DEVICE_ID = "pref_device_id";
    private static final String KEY_TURN_OFF_HINT = "pref_turn_off_action_hint";
    private static final String KEY_LAST_INIT_TIME = "pref_last_init_time";

    private SharedPreferences prefs;

    public SharedPrefStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public String getDeviceId() {
        return prefs.getString(KEY_DEVICE_ID, "");
    }

    public void setDeviceId(String id) {
        prefs.edit().putString(KEY_DEVICE_ID, id).commit();
    }

    public boolean isTurnOffHint() {
        return prefs.getBoolean(KEY_TURN_OFF_HINT, false);
    }

    public void setTurnOffHint() {
        prefs.edit().putBoolean(KEY_TURN_OFF_HINT, true).commit();
    }

    public long getLastInitTime() {
        // With no stored time the default is the current moment, so a first check treats init as
        // having happened just now.
        return prefs.getLong(KEY_LAST_INIT_TIME, new Date().getTime());
    }

    public void setLastInitTime() {
        // Stores milliseconds since the epoch, the same scale that AppStorage compares against the
        // start of today.
        prefs.edit().putLong(KEY_LAST_INIT_TIME, new Date().getTime()).commit();
    }

    public String appendString(String key, String val, String separator) {
        String oldVal = getString(key);
        String newVal = val;
        // A stored "a" with val "b" and separator "," gives "a,b". If nothing is stored, the
        // result is "b" with no separator.
        if(!TextUtils.isEmpty(oldVal)) {
            newVal = oldVal + separator + val;
        }
        prefs.edit().putString(key, newVal).commit();
        return newVal;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String val) {
        prefs.edit().putString(key, val).commit();
    }

    public void putBoolean(String key, boolean val) {
        prefs.edit().putBoolean(key, val).commit();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
