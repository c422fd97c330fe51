package com.zenrotor.sdkmaster.utils;

import com.blankj.utilcode.util.Utils;

public class DisplayUtil {

    public static int getScreenHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width in px of the dialog window MetricUtil.setWindowDisplayMode sized last; the screen
     * width before any.
     */
    public static int getDialogWidth() {
        if (MetricUtil.dialogWidth > 0) {
            return MetricUtil.dialogWidth;
        }
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }
}
