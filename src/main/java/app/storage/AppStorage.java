/*
 * Singleton that combines a SharedPreferences store with a file log store behind one API. Both
 * stores are built from Utils.getApp() the first time getInstance loads the holder class. Log
 * calls go to FileLogStore, while device id, hint flag, last init time and generic key values go
 * to SharedPrefStore.
 */
package app.storage;

import com.blankj.utilcode.util.Utils;

import app.storage.file.FileLogStore;
import app.storage.pref.SharedPrefStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AppStorage {

    private final SharedPrefStore prefStore;
    private final FileLogStore fileStore;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Inner lazy singleton.
     */
    public static AppStorage getInstance() {
        return AppStorage.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static AppStorage instance = new AppStorage();
    }

    private AppStorage() {
        prefStore = new SharedPrefStore(Utils.getApp());
        fileStore = new FileLogStore(Utils.getApp());
    }

    public String readLog() {
        return fileStore.readLog();
    }

    public void writeLog(String msg) {
        fileStore.writeLog(msg);
    }

    /**
     * An empty message makes FileLogStore open the file without append, so the existing log is
     * truncated.
     */
    public void clearLog() {
        fileStore.writeLog("");
    }

    public String getDeviceId() {
        return prefStore.getDeviceId();
    }

    public void setDeviceId(String id) {
        prefStore.setDeviceId(id);
    }

    public boolean isTurnOffHint() {
        return prefStore.isTurnOffHint();
    }

    public void setTurnOffHint() {
        prefStore.setTurnOffHint();
    }

    // True when the last init happened before the start of today (local time).
    public boolean isInitBeforeToday() {
        long lastInitTime = prefStore.getLastInitTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        // Keeps today's year, month and day and sets hour, minute and second to zero, giving the
        // start of today.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);
        // A last init at 23:00 yesterday is below today's midnight, so this returns true. If no
        // time was ever stored, the store defaults to now, so this returns false.
        return lastInitTime < calendar.getTimeInMillis();
    }

    public void updateLastInitTime() {
        prefStore.setLastInitTime();
    }

    public void saveValue(String key, String val) {
        prefStore.putString(key, val);
    }

    public String loadString(String key) {
        return prefStore.getString(key);
    }

    public void saveFlag(String key, boolean flag) {
        prefStore.putBoolean(key, flag);
    }

    public boolean loadFlag(String key) {
        return prefStore.getBoolean(key);
    }

    /**
     * Returns the combined value that was saved, with tag placed between the old and new text when
     * an old value exists.
     */
    public String appendValue(String key, String val, String tag) {
        return prefStore.appendString(key, val, tag);
    }
}
