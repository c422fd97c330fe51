// Stand-in for the MSA OAID SDK's loader (com.bun.miitmdid): there is no native library to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static Context context;

    public static void InitEntry(Context base) {
        context = base;
    }
}
