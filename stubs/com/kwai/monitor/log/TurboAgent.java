// Stand-in for the Kuaishou ad-tracking SDK (com.kwai.monitor.log). Nothing is sent: it records the
// settings it got and each event as one line in the public list events.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {
    public static TurboConfig config;
    public static final List<String> events = new ArrayList<>();

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
    }

    public static void onAppActive() {
        events.add("appActive");
    }

    public static void onPagePause(Activity activity) {
        events.add("pagePause " + activity.getClass().getSimpleName());
    }

    public static void onPageResume(Activity activity) {
        events.add("pageResume " + activity.getClass().getSimpleName());
    }

    public static void onRegister() {
        events.add("register");
    }

    public static void onPay(int amount) {
        events.add("pay " + amount);
    }

    public static void onGameCreateRole(String roleName) {
        events.add("createRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        events.add("upgradeRole " + level);
    }
}
