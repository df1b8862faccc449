package com.huawei.bsp.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task on its own named thread.
 */
public final class TaskExecutorUtils {
    private TaskExecutorUtils() {
    }

    /**
     * Runs the task on a new single-thread executor whose thread carries the given name; the
     * caller owns the executor and shuts it down.
     */
    public static ExecutorService execute(Runnable task, final String name, final boolean daemon) {
        // Each call creates a new executor, and every thread it creates gets the same name and
        // daemon flag.
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(daemon);
            return thread;
        });
        executor.execute(task);
        return executor;
    }

    /**
     * Runs the task once and lets its executor end with it.
     */
    public static void executeOnce(Runnable task, String name, boolean daemon) {
        // shutdown lets the submitted task finish and then ends the thread. It does not wait for
        // the task.
        execute(task, name, daemon).shutdown();
    }
}
