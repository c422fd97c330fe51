/*
 * Fresh view ids from View.generateViewId, unique within the process.
 */
package com.zenrotor.sdkmaster.utils;

import android.view.View;

public class ID {

    public static int next() {
        return View.generateViewId();
    }
}
