/*
 * Converts pixels to sp by dividing by scaledDensity; at a scaledDensity of 3, 48px becomes 16sp.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;

public class DimensionUtil {

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
