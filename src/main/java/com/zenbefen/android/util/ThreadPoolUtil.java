/*
 * Runs one-shot delayed tasks on a shared pool of two scheduler threads and lets callers cancel
 * them through the returned Future.
 */
package com.zenbefen.android.util;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {

    private static final ScheduledExecutorService scheduledPool = Executors.newScheduledThreadPool(2);

    /**
     * Runs the task once after delayMs; cancel it with releaseThreadPool.
     */
    public static Future<String> executeScheduledThread(Runnable task, long delayMs) {
        // Executors.callable adapts the Runnable so the Future is typed String; its result is
        // always "".
        return scheduledPool.schedule(Executors.callable(task, ""), delayMs, TimeUnit.MILLISECONDS);
    }

    public static void releaseThreadPool(Future<String> future) {
        // Passing true interrupts the task if it is already running.
        future.cancel(true);
    }

    public static void releaseThreadPool(ScheduledExecutorService service) {
        service.shutdownNow();
    }
}
