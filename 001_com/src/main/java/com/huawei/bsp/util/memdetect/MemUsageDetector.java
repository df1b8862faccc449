package com.huawei.bsp.util.memdetect;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that watches the heap pools supporting a usage threshold (the old generation) and
 * tells its listeners MEM_THRESHOLD_EXCEEDED when one of them is over its threshold and
 * MEM_THRESHOLD_NORMAL when all are back under it. On creation each such pool's threshold is set
 * to 90% of its maximum; the pools' own threshold is read at each check, so a value set later on
 * the MemoryPoolMXBean (e.g. through JMX) takes effect.
 */
public final class MemUsageDetector {
    // usage threshold, in percent of the pool's maximum
    static final int DEF_THRESHOLD_PERCENT = 90;

    // check interval, in milliseconds
    static final long CHECK_INTERVAL = 1000L;

    /**
     * Must stay above INSTANCE. Statics initialise in text order and the constructor logs, so
     * below it logger would still be null.
     */
    private static final OssLog logger = OssLogFactory.getLogger(MemUsageDetector.class);

    // singleton
    private static final MemUsageDetector INSTANCE = new MemUsageDetector();

    private final List<MemoryPoolMXBean> pools = new ArrayList<MemoryPoolMXBean>();

    private final List<MemUsageThresholdLis> listeners = new ArrayList<MemUsageThresholdLis>();

    private MemThresholdState state = MemThresholdState.MEM_THRESHOLD_NORMAL;

    private MemUsageDetector() {
        // If no pool qualifies, the list stays empty and the state stays normal.
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
            long max = pool.getUsage().getMax();
            // A pool without a defined maximum (-1) has nothing to take the percentage of.
            if ((pool.getType() == MemoryType.HEAP) && pool.isUsageThresholdSupported() && (max > 0)) {
                // Dividing first cannot overflow. For example, max 1073741824 gives 10737418 * 90
                // = 966367620 bytes.
                pool.setUsageThreshold(max / 100 * DEF_THRESHOLD_PERCENT);
                pools.add(pool);
                logger.info("memDetect-> watch {}, threshold {}bytes", pool.getName(), pool.getUsageThreshold());
            }
        }

        // The JVM tells when a pool goes over its threshold but not when it falls back, so the
        // pools are polled.
        Timer timer = new Timer("MemUsageDetector", true);
        // The daemon timer does not keep the JVM alive. The first check comes one interval after
        // creation.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                check();
            }
        }, CHECK_INTERVAL, CHECK_INTERVAL);
    }

    public static MemUsageDetector getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the listener and tells it the present state.
     */
    public synchronized void addListener(MemUsageThresholdLis lis) {
        // Runs under the same lock as check, so a new listener cannot miss a change between being
        // added and being told.
        listeners.add(lis);
        lis.onMemLimitChg(state);
    }

    /**
     * Tells the listeners the state when it differs from the last one told.
     */
    private synchronized void check() {
        MemThresholdState now = MemThresholdState.MEM_THRESHOLD_NORMAL;
        for (MemoryPoolMXBean pool : pools) {
            // Compared here rather than through isUsageThresholdExceeded(), which once over stays
            // true until the JVM checks again at a later collection (with G1 not at a full one).
            // A threshold of 0 turns the check off.
            long threshold = pool.getUsageThreshold();
            if ((threshold > 0) && (pool.getUsage().getUsed() >= threshold)) {
                now = MemThresholdState.MEM_THRESHOLD_EXCEEDED;
                break;
            }
        }

        if (now == state) {
            return;
        }

        state = now;
        logger.warn("memDetect-> {}, heap used:{}bytes", now,
                ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed());
        // Listeners run on the timer thread while the detector's lock is held, so a slow listener
        // delays later checks.
        for (MemUsageThresholdLis lis : listeners) {
            lis.onMemLimitChg(now);
        }
    }
}
