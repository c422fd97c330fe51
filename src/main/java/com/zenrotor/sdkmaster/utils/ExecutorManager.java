/*
 * Runs tasks on a shared cached thread pool: idle threads are reused, new ones are made as needed,
 * and no order is kept.
 */
package com.zenrotor.sdkmaster.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void run(Runnable runnable) {
        executor.execute(runnable);
    }
}
