package com.huawei.bsp.util;

import java.util.concurrent.TimeUnit;

/**
 * Sleeps measured on the monotonic clock, so that a wall-clock (NTP) step does not stretch or
 * shorten a wait.
 */
public final class NtpUtil {
    private NtpUtil() {
    }

    public static void sleep(long millis) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis);
        long left = millis;
        // Thread.sleep may return early, so the remaining time is recomputed from nanoTime. A
        // millis of 0 or less returns at once.
        while (left > 0) {
            Thread.sleep(left);
            left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime());
        }
    }
}
