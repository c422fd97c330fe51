/*
 * Keeps one pending Event per type string in a HashMap and reports it to the server when that type
 * is finished. Finishing removes the entry, or builds a blank Event if none was started, sets
 * status "2" for success and "1" for failure, appends the finish context, then sends it through
 * NetworkApi. The two finish overloads differ only in the callback: one uses a LogServerCallback,
 * the other uses the caller's.
 */
package app.model;

import android.text.TextUtils;

import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.LogServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.model.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the latest started event for each type and sends it to the server when finished, which
 * ends it.
 */
public class EventTracker {

    public static String eventInit = "init";
    public static String eventLogin = "login";
    public static String eventSwitchLogin = "switchLogin";
    public static String eventLogout = "logout";
    public static String eventSubmitRole = "submitRoleEvent";
    public static String eventPay = "pay";

    /**
     * Inner lazy singleton.
     */
    public static EventTracker getInstance() {
        return EventTracker.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static EventTracker instance = new EventTracker();
    }

    private Map<String, Event> pendingEvents;

    /**
     * Public, so instances created directly keep their own pending map, apart from the one
     * returned by getInstance.
     */
    public EventTracker() {
        pendingEvents = new HashMap<>();
    }

    public void startEvent(String eventType, String eventContextInit) {
        Event event = new Event(eventType, eventContextInit);
        // A second start of the same type replaces the first, so only the newest start context
        // survives.
        pendingEvents.put(eventType, event);
    }

    public void finishEvent(String eventType, boolean isSuccess, String eventContextFinish) {
        Event event = pendingEvents.remove(eventType);
        if(event == null) {
            event = new Event();
        }
        event.setStatus(isSuccess ? "2" : "1");
        // Start context "a" with finish "b" gives "a|b"; with no start context the result is just
        // "b", without a leading pipe.
        event.setContext((TextUtils.isEmpty(event.getContext()) ? "" :
                event.getContext() + "|") + eventContextFinish);
        NetworkApi.getInstance().event(event)
                .enqueue(new LogServerCallback());
    }

    public void finishEvent(String eventType, boolean isSuccess, String eventContextFinish, BaseServerCallback callback) {
        Event event = pendingEvents.remove(eventType);
        if(event == null) {
            event = new Event();
        }
        event.setStatus(isSuccess ? "2" : "1");
        event.setContext((TextUtils.isEmpty(event.getContext()) ? "" :
                event.getContext() + "|") + eventContextFinish);
        NetworkApi.getInstance().event(event)
                .enqueue(callback);
    }
}
