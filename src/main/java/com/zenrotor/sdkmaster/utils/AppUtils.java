/*
 * Screen pixel size and px-to-dp conversion, read from the context's display metrics.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;

public class AppUtils {

    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest whole number: 110 px at density 3 gives
        // 36.67 + 0.5, so 37.
        return (int) (px / density + 0.5f);
    }

    public static int getPhoneHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getPhoneWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
