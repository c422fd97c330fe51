/*
 * Crash capture and debug-only error logging for the SDK.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.util.Log;

import com.zenrotor.gamesdk.HuoApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.storage.AppStorage;

public class Logger {

    /**
     * Keeps every uncaught crash in the SDK's local error log, then hands it on to the handler
     * that was there before.
     */
    public static void init(Context context) {
        // The handler already in place is captured first so it can be called after the log is
        // written.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    AppStorage.getInstance().writeLog(sw.toString());
                } finally {
                    if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                }
            }
        });
    }

    public static void e(String tag, String msg) {
        // When HuoApplication.isDebug() is false, the message is dropped.
        if (HuoApplication.isDebug()) {
            Log.e(tag, msg);
        }
    }
}
