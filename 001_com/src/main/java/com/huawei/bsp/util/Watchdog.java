/*
 * Background monitor that, once started, wakes every configured interval on its own executor
 * thread to look for deadlocked threads and for heap or non-heap memory running short, and exits
 * the process when either problem is found. Settings come from a properties file read once when
 * the single shared instance is created at class load, and each missing or invalid value falls
 * back to its default. start and stop flip a running flag under a lock, and the run loop keeps
 * polling only while that flag is set.
 */
package com.huawei.bsp.util;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.deploy.util.FilePathUtil;
import com.huawei.bsp.deploy.util.FileUtil;
import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.ThreadMXBean;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Watchdog implements Runnable {
    // default check interval,in seconds
    static final int DEF_CHECK_INTERVAL = 600;

    // min check interval
    static final int DEF_CHECK_INTERVAL_MIN = 1;

    // max check interval
    static final int DEF_CHECK_INTERVAL_MAX = 86400;

    // default minimum memory threshold,in MB.
    static final int DEF_MEMLIMIT_HEAP_MINVAL = 10;

    // default minimum memory non threshold,in MB.
    static final int DEF_MEMLIMIT_NONHEAP_MINVAL = 2;

    // min watchdog memory minimum threshold, in MB
    static final int DEF_MEMLIMIT_MINVAL_MIN = 2;

    // max watchdog memory minimum threshold,in MB
    static final int DEF_MEMLIMIT_MINVAL_MAX = 50;

    /**
     * Default for the overall, deadlock and memory switches alike; a switch keeps it unless the
     * file holds exactly true or false.
     */
    static final boolean DEF_ENABLE = true;

    // watch dog enable switch
    private static final String WATCHDOG_ENABLE = "watchdog.enable";

    // enables deadlock detection
    private static final String DEADLOCK_ENABLE = "watchdog.deadlock.detect.enable";

    // enables memory threshold detection
    private static final String MEMLIMMIT_DETECT_ENABLE = "watchdog.memlimit.detect.enable";

    // watchdog check interval
    private static final String WATCHDOG_CHECK_INTERVAL = "watchdog.check.interval";

    // watch dog heap memory minimum threshold
    private static final String MEMLIMMIT_DETECT_HEAP_MINVAL = "watchdog.memlimit.detect.heap.minval";

    // watch dog non heap memory minimum threshold
    private static final String MEMLIMMIT_DETECT_NONHEAP_MINVAL = "watchdog.memlimit.detect.nonheap.minval";

    private static final OssLog logger = OssLogFactory.getLogger(Watchdog.class);

    /**
     * Separate operation log that records why the process exits, written just before each exit
     * call.
     */
    private static final OssLog LOG4_OPERATION = OssLogFactory
        .getLog("com.huawei.bsp.log4operation.System");

    /**
     * Resolved once at class initialization to the runtime root followed by
     * etc/framework/framework.properties.
     */
    private static final String CONFIG_FILE = DefaultEnvUtil.getRuntimeCenterRoot()
            + File.separator + "etc" + File.separator + "framework"
            + File.separator + "framework.properties";

    // singleton
    private static final Watchdog INSTANCE = new Watchdog();

    private final ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

    private final MemoryMXBean memMXBean = ManagementFactory.getMemoryMXBean();

    // the maximum memorythat met to inititalze the JVM
    private final long maxHeapMem = memMXBean.getHeapMemoryUsage().getMax();

    // the maximum memory non that met to inititalze the JVM
    private final long maxNonHeapMem = memMXBean.getNonHeapMemoryUsage().getMax();

    /**
     * Set by start and cleared by stop; the run loop reads it after each sleep, and together with
     * lock it keeps repeated start or stop calls from acting twice.
     */
    private final AtomicBoolean runningFlag = new AtomicBoolean(false);

    private final Object lock = new Object();

    /**
     * Executor returned for the running task; null until start and again after a completed stop.
     */
    private ExecutorService execute;

    // CHECKSTYLE:OFF enable watch dog whether
    private boolean watchDogEnb = DEF_ENABLE;

    // deadlock detection enable switch
    private boolean deadLockEnable = DEF_ENABLE;

    // memory threshold detection enable switch
    private boolean memLimitEnb = DEF_ENABLE;

    // check interval, in seconds
    private int pollTime = DEF_CHECK_INTERVAL;

    // the minimum threshold of heap memory, in megabytes
    private long memHeapLimitVal = DEF_MEMLIMIT_HEAP_MINVAL;

    // non heap memory minimum threshold, in megabytes
    private long memNonHeapLimitVal = DEF_MEMLIMIT_NONHEAP_MINVAL;

    // CHECKSTYLE:ON

    private Watchdog() {
        // Config is read only here, so later edits to the file do not affect this instance; the
        // fields already hold defaults, which remain when the file is absent or unreadable.
        initCfgParameters();
    }

    /**
     * allocation file initialization parameters
    */
    private void initCfgParameters() {
        String filePath = CONFIG_FILE;

        File cfgFile = FileUtil.getFile(filePath);
        // A missing file, or a directory at that path, keeps all defaults.
        if (!cfgFile.exists() || cfgFile.isDirectory()) {
            logger.warn("watchDog->init cfg file not exist");
            return;
        }

        logger.info("watchDog->init, props file={}", filePath);

        // 读取配置文件参数,检查是有效,无效采用默认值
        InputStream stream = null;
        Properties props = null;

        try {
            FilePathUtil.checkFile(cfgFile);

            stream = FileUtil.getFileInputStream(cfgFile);
            props = new Properties();
            props.load(stream);

            String value = props.getProperty(WATCHDOG_ENABLE);
            watchDogEnb = getCfgEnable(value, DEF_ENABLE);

            value = props.getProperty(DEADLOCK_ENABLE);
            deadLockEnable = getCfgEnable(value, DEF_ENABLE);

            value = props.getProperty(MEMLIMMIT_DETECT_ENABLE);
            memLimitEnb = getCfgEnable(value, DEF_ENABLE);

            value = props.getProperty(WATCHDOG_CHECK_INTERVAL);
            pollTime = checkAndGetCfgIntVal(value, DEF_CHECK_INTERVAL, DEF_CHECK_INTERVAL_MIN,
                    DEF_CHECK_INTERVAL_MAX);

            value = props.getProperty(MEMLIMMIT_DETECT_HEAP_MINVAL);
            memHeapLimitVal = checkAndGetCfgIntVal(value, DEF_MEMLIMIT_HEAP_MINVAL,
                    DEF_MEMLIMIT_MINVAL_MIN, DEF_MEMLIMIT_MINVAL_MAX);

            value = props.getProperty(MEMLIMMIT_DETECT_NONHEAP_MINVAL);
            memNonHeapLimitVal = checkAndGetCfgIntVal(value, DEF_MEMLIMIT_NONHEAP_MINVAL,
                    DEF_MEMLIMIT_MINVAL_MIN, DEF_MEMLIMIT_MINVAL_MAX);

            if (logger.isWarnEnabled()) {
                logger.warn(
                        "watchDog->params:{}={}|{}={}|{}={}|{}={}s|{}={}mb|{}={}mb",
                        WATCHDOG_ENABLE, watchDogEnb, DEADLOCK_ENABLE, deadLockEnable, MEMLIMMIT_DETECT_ENABLE,
                        memLimitEnb, WATCHDOG_CHECK_INTERVAL, pollTime, MEMLIMMIT_DETECT_HEAP_MINVAL, memHeapLimitVal,
                        MEMLIMMIT_DETECT_NONHEAP_MINVAL, memNonHeapLimitVal);
            }
        } catch (IOException e) {
            // An IOException can only come from the file check or from loading, both before any
            // field is assigned, so every setting keeps its default.
            logger.error("", e);
        } finally {
            try {
                if (null != stream) {
                    stream.close();
                }
            } catch (IOException e) {
                logger.error("", e);
            }
        }
    }

    /**
     * check effective enable switch
     * @param value
     * @param def
     * @return
    */
    private boolean getCfgEnable(String value, boolean def) {
        // Only exact lowercase "true" or "false" count; null for an absent key, "TRUE" or " true"
        // all return def.
        if ("true".equals(value)) {
            return true;
        }

        if ("false".equals(value)) {
            return false;
        }

        return def;
    }

    /**
     * checks for valid integer values and returns specified values for invalid integer values
     * @param value
     * @param def
     * @param minV
     * @param maxV
     * @return
    */
    private int checkAndGetCfgIntVal(String value, int def, int minV, int maxV) {
        // Integer.parseInt throws NumberFormatException for null, so an absent key also ends with
        // def. With the interval bounds: "0" parses but is below 1 and becomes 600, "120" is kept,
        // "abc" falls back to 600.
        int rstVal = def;

        try {
            rstVal = Integer.parseInt(value);
            if ((rstVal < minV) || (rstVal > maxV)) {
                logger.warn("watchDog->invalid value:{}", rstVal);
                rstVal = def;
            }
        } catch (NumberFormatException e) {
            logger.warn("watcgDog-> use the default value");
        }

        return rstVal;
    }

    public void start() {
        // When disabled by config the task is never scheduled and the running flag stays false.
        if (!watchDogEnb) {
            logger.warn("watchDog-> unEnb watch dog");
            return;
        }

        if (runningFlag.get()) {
            logger.warn("watchDog-> watch dog is runing");
            return;
        }

        // The unlocked check is a fast path; it is repeated under the lock so two concurrent
        // callers cannot both submit the task.
        synchronized (lock) {
            if (!runningFlag.get()) {
                logger.warn("watchDog-> start watchdog.");

                runningFlag.set(true);

                execute = TaskExecutorUtils.execute(this, "Watchdog", false);
            }
        }
    }

    public void stop() {
        if (!runningFlag.get()) {
            return;
        }

        synchronized (lock) {
            if (runningFlag.get()) {
                logger.warn("watchDog-> stop watchdog.");

                if (null != execute) {
                    // Clearing the flag first lets the loop end after its current sleep and
                    // checks; stop then waits up to 10 seconds before shutdownNow interrupts the
                    // thread.
                    runningFlag.set(false);
                    try {
                        // 这里暂定等待10秒
                        execute.awaitTermination(10 * 1000L, TimeUnit.MILLISECONDS);

                        execute.shutdownNow();
                        execute = null;
                    } catch (InterruptedException e) {
                        logger.error("", e);
                    }
                }
            }
        }

    }

    public static Watchdog getInstance() {
        return INSTANCE;
    }

    /**
     * check for deadlock and whether the memory threshold is lower
    */
    @Override
    public void run() {
        // With both checks disabled the thread ends at once without polling.
        if (!deadLockEnable && !memLimitEnb) {
            logger.warn("watchDog-> nothing need 2 check.");
            return;
        }

        logger.warn("watchDog-> running Watchdog.");

        // Turns on thread contention monitoring in the JVM's thread bean before polling begins.
        this.threadMXBean.setThreadContentionMonitoringEnabled(true);

        // checks the interval, in milliseconds
        long sleepTime = pollTime * 1000L;

        // memory threshold, used to determine whether malloc-able minimum memory,in bytes.
        long minHeapMemLmt = memHeapLimitVal << 20;
        // Megabytes become bytes by shifting left 20 bits: the heap default 10 gives 10485760 and
        // the non-heap default 2 gives 2097152, while the default interval 600 s became 600000 ms
        // above.
        long minNonHeapMemLmt = memNonHeapLimitVal << 20;

        // Sleeping comes first, so the first check runs one full interval after start; an
        // interrupted sleep is only logged and the checks still run.
        while (runningFlag.get()) {
            try {
                NtpUtil.sleep(sleepTime);
            } catch (InterruptedException e) {
                logger.debug("NtpUtil sleep interrupted");
            }

            // check that if there is a deadlock
            checkDeadlock();

            // check memory limits
            checkMemLowLimit(minHeapMemLmt, minNonHeapMemLmt);
        }
    }

    /**
     * begin to GC
    */
    private void try2GC() {
        logger.warn("watchDog-> try to GC");

        // Requests a collection through the memory bean, then pauses 5 seconds so the recheck sees
        // memory after the collection; an interrupt only shortens the pause.
        this.memMXBean.gc();

        try {
            // wait for the GC to end and then check the memory
            NtpUtil.sleep(5000L);
        } catch (InterruptedException e) {
            logger.error("", e);
        }
    }

    /**
     * check for deadlock
    */
    private void checkDeadlock() {
        if (!deadLockEnable) {
            return;
        }

        // findDeadlockedThreads returns null when no thread is deadlocked; the length test covers
        // an empty array too.
        long[] deadLockThreadIds = this.threadMXBean.findDeadlockedThreads();

        if ((deadLockThreadIds == null) || (deadLockThreadIds.length == 0)) {
            return;
        }

        logger.error("There are deadlock threads, this process will be exit!");

        // Stacks of the deadlocked threads are logged before exit so the cause survives the
        // process; exit code 255 marks a deadlock, unlike 0 for low memory.
        StackDumpUtil.dumpStackTraces(logger, deadLockThreadIds);

        // 记录操作日志
        LOG4_OPERATION.error(" - system,exit,There are deadlock threads.");

        SystemUtil.exit(255);
    }

    /**
     * checks the memory limit
     * @param minHeapMemLimit
     * @param minNonHeapMemLimit
    */
    private void checkMemLowLimit(long minHeapMemLimit, long minNonHeapMemLimit) {
        if (!memLimitEnb) {
            return;
        }

        // Low memory leads to one GC attempt and a second check; the process exits with code 0
        // only if headroom is still short, so a spike that GC clears is tolerated.
        if (this.isMemLowLimit(minHeapMemLimit, minNonHeapMemLimit)) {
            logger.warn("watchDog-> detect low mem");
            try2GC();

            if (this.isMemLowLimit(minHeapMemLimit, minNonHeapMemLimit)) {
                logger.error("watchDog-> mem still too low,exit sys!");

                // 记录操作日志
                LOG4_OPERATION.error(" - system,exit,Memory is too low.");

                SystemUtil.exit(0);
            }
        }
    }

    /**
     * determines whether the memory is low
     * @param minHeapMemLimit
     * @param minNonHeapMemLimi
     * @return
    */
    private boolean isMemLowLimit(long minHeapMemLimit, long minNonHeapMemLimi) {
        // 检查堆内存是否低于最小值
        long heapUsedMem = this.memMXBean.getHeapMemoryUsage().getUsed();
        // Headroom is max minus used, with the max values captured once at construction; getMax
        // gives -1 when undefined, which skips that region. Example: max 512 MB and used 505 MB
        // leave 7 MB, below the 10 MB default, so this returns true. Heap is tested before
        // non-heap, and only the first short region is logged.
        if (((maxHeapMem != -1L) && ((maxHeapMem - heapUsedMem) < minHeapMemLimit))) {
            logger.warn("watchDog-> heap mem too low,used:{}bytes|max:{}bytes", heapUsedMem,
                    maxHeapMem);
            return true;
        }

        // 检查非堆内存是否低于最小值
        long nonHeapUsedMem = this.memMXBean.getNonHeapMemoryUsage().getUsed();
        if (((maxNonHeapMem != -1L) && ((maxNonHeapMem - nonHeapUsedMem) < minNonHeapMemLimi))) {
            logger.warn("watchDog-> nonHeap mem too low,used:{}bytes|max:{}bytes",
                    nonHeapUsedMem, maxNonHeapMem);
            return true;
        }

        return false;
    }
}
