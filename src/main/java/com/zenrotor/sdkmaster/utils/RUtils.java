/*
 * Shorthands over MResource for layout, id and drawable lookups by name, resolved at run time; a
 * missing name yields 0.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;

public class RUtils {

    public static int layout(Context context, String name) {
        return MResource.getIdByName(context, "layout", name);
    }

    public static int id(Context context, String name) {
        return MResource.getIdByName(context, "id", name);
    }

    public static int drawable(Context context, String name) {
        return MResource.getIdByName(context, "drawable", name);
    }
}
