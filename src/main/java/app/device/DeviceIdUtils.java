package app.device;

import android.text.TextUtils;

import java.util.UUID;

import app.storage.AppStorage;

/**
 * The device id: made once (UUID) and kept in AppStorage.
 */
public class DeviceIdUtils {
    public static synchronized String getDeviceId() {
        String id = AppStorage.getInstance().getDeviceId();
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            AppStorage.getInstance().setDeviceId(id);
        }
        return id;
    }
}
