// Stand-in for the Volcengine/Ocean Engine analytics SDK (com.bytedance.applog). Nothing is sent:
// it records what it was told in public static fields a test can read.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppLog {
    public static Context context;
    public static InitConfig config;
    public static String userUniqueId;
    public static HashMap<String, Object> headerInfo;
    /** "onPause ActivityName" / "onResume ActivityName", in order. */
    public static final List<String> pages = new ArrayList<>();

    public static void init(Context c, InitConfig initConfig) {
        context = c;
        config = initConfig;
    }

    public static void onPause(Activity activity) {
        pages.add("onPause " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        pages.add("onResume " + activity.getClass().getSimpleName());
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void setHeaderInfo(HashMap<String, Object> info) {
        headerInfo = info;
    }
}
