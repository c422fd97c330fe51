// Stand-in for the Volcengine/Ocean Engine analytics SDK's game events (com.bytedance.applog).
// Nothing is sent: each event is recorded as one line in the public list events.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.List;

public class GameReportHelper {
    public static final List<String> events = new ArrayList<>();

    public static void onEventRegister(String method, boolean isSuccess) {
        events.add("register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        events.add("purchase " + type + " " + name + " " + id + " " + num + " " + channel + " " + currency
                + " " + isSuccess + " " + amount);
    }
}
