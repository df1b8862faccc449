/*
 * Callback for a thread monitor that receives the threads judged to have timed out, each paired
 * with its ThreadProperty. It writes a report to the error log: for each thread, its name, id,
 * start and timeout values and its current stack, then the count and ratio passed in by the
 * caller.
 */
package com.huawei.iom.component.base.monitor;

import com.huawei.iccp.monitor.thread.common.IMonitorExceptionHandler;
import com.huawei.iccp.monitor.thread.common.ThreadProperty;
import com.huawei.iom.component.base.exception.ExceptionUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExceptionThreadHandler implements IMonitorExceptionHandler
{
    private static final Logger log = LoggerFactory.getLogger(ExceptionThreadHandler.class);

    @Override
    public void handle(Map<Thread, ThreadProperty> timeoutMap, int timeoutNum, float timeoutRatio)
    {
        for (Map.Entry<Thread, ThreadProperty> entry : timeoutMap.entrySet())
        {
            // The value logged under the endTime label comes from getTimeout().
            log.error("Thread name:{}, Id:{}, startTime:{}, endTime:{}",
                    entry.getKey().getName(),
                    entry.getKey().getId(),
                    entry.getValue().getStarttime(),
                    entry.getValue().getTimeout());
            // getStackTrace() reads the live thread at logging time, so it shows where that thread
            // is now, not where it was when the monitor flagged it.
            log.error("Thread stack: {}",
                    ExceptionUtil.getStackTraceLog(entry.getKey().getStackTrace()));
        }
        // Logged once after the loop, so an empty map still produces these two lines and no
        // per-thread lines.
        log.error("timeoutNum:{}, timeoutRatio:{}", timeoutNum, timeoutRatio);
        log.error("Thread exception and exit the application");
    }

}
