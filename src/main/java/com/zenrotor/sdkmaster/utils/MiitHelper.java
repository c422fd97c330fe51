package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * Gets the device's OAID from the OAID service and hands it to the updater (only when there is one).
 */
public class MiitHelper {

    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        String oaid = MdidSdkHelper.getOaid(context);
        if (listener != null && !TextUtils.isEmpty(oaid)) {
            listener.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
