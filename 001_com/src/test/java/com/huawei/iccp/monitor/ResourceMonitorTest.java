package com.huawei.iccp.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.iccp.monitor.bean.DefaultFileMonitor;
import com.huawei.iccp.monitor.bean.DefaultMemoryMonitor;
import com.huawei.iccp.monitor.file.FileMonitorService;
import com.huawei.iccp.util.IccpTestEnv.LogCapture;

import java.lang.ref.Reference;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The resource monitor scheduler runs the file-handle and memory monitors; thresholds below
 * the present use are reported, a threshold not reached is not.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResourceMonitorTest
{
    private static final String[] LOGGERS = {"com.huawei.iccp.monitor.file.FileMonitorExceptionHandler",
        "com.huawei.iccp.monitor.file.FileHandlerChecker",
        "com.huawei.iccp.monitor.memory.MemoryMonitorExceptionHandler"};

    @Test(timeout = 20000)
    public void a_lowThresholdsAreReportedOnTheFirstTick() throws Exception
    {
        LogCapture log = new LogCapture(LOGGERS);
        // period 1 min, 1 handle; period 1 min, 1 % of the heap, pools under 100000 MB free, one
        // check each; the heap in use is kept above 1 % of its maximum
        byte[] ballast = new byte[(int) (Runtime.getRuntime().maxMemory() / 50)];
        DefaultFileMonitor file = new DefaultFileMonitor(1, 1, 1);
        DefaultMemoryMonitor memory = new DefaultMemoryMonitor(1, 1, 1, 1, 100000);
        try
        {
            assertTrue(log.waitFor("File handler leak info : handlernum=", 10000));
            assertTrue(log.waitFor("Memory leak info : memoryName=old", 5000));
            assertTrue(log.waitFor("Memory leak info : memoryName=total", 5000));
        }
        finally
        {
            // Both monitors are destroyed here so their schedulers stop before the next test.
            file.destroy();
            memory.destroy();
            log.close();
            // Keeps the ballast reachable until here, so no collection can free it while the logs
            // are awaited.
            Reference.reachabilityFence(ballast);
        }
    }

    @Test(timeout = 20000)
    public void b_fileThresholdNotReachedIsNotReported() throws Exception
    {
        // let a scheduler tick that is running finish, then tick the service by hand
        Thread.sleep(1100);
        LogCapture log = new LogCapture(LOGGERS);
        try
        {
            FileMonitorService service = FileMonitorService.getInstance();
            // 1000000 handles is far above what the JVM holds, so no leak may be reported. true
            // means the threshold was taken.
            assertTrue(service.setThreshold(1000000, 1));
            // any 60 ticks (period 1 min) hold one check
            for (int i = 0; i < 60; i++)
            {
                service.monitor();
            }
            assertTrue(log.waitFor("Current file handler is", 10000));
            // A short pause, so a leak line logged late by this tick would still be seen.
            Thread.sleep(200);
            assertFalse(log.contains("File handler leak info"));
        }
        finally
        {
            log.close();
        }
    }
}
