/*
 * Receives the threads that ThreadMonitorService found over their timeout, logs details for each,
 * and may end the JVM. The constructor fixes the mode: the no-argument and float constructors
 * compare the timeout ratio with a threshold (default 0.3), and the int constructor compares the
 * count. setIsKillProcess can turn the exit off, in which case handle only logs. handle stores its
 * arguments in fields before acting on them.
 */
package com.huawei.iccp.monitor.thread.common;

import com.huawei.iccp.monitor.resource.ResourceMonitorConstant;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 线程超时异常处理
 * 
 */
public class ThreadMonitorExceptionHandler implements IMonitorExceptionHandler
{
    private static final Logger logger = Logger.getLogger(ThreadMonitorExceptionHandler.class);
    
    // 超时总线程个数阈值
    private int timeoutNumThreshold;
    
    // 超时总线程占比阈值
    private float timeoutRatioThreshold;
    
    // 超时线程集合
    private Map<Thread, ThreadProperty> timeoutThreadMap;
    
    // 超时线程总数
    private int timeoutNum;
    
    // 超时线程占总线程百分比
    private float timeoutRatio;
    
    // 是否杀死进程，0：不杀； 1：杀
    private int isKillProcess = ResourceMonitorConstant.EXCEPTIONHANDLER_ISKILLPROC_TRUE;
    
    // 判断是否杀死进程的方式，0：通过个数判断； 1：通过比例判断
    private int type;
    
    /**
     * 构造函数
     * 
     */
    public ThreadMonitorExceptionHandler()
    {
        this.timeoutRatioThreshold = ResourceMonitorConstant.DEFAULT_TIMEOUTRATIOTHRESHOLD;
        this.type = ResourceMonitorConstant.EXCEPTIONHANDLER_TYPE_BYRATIO;
    }
    
    /**
     * 构造函数
     * 
     * @param timeoutNumThreshold
     */
    public ThreadMonitorExceptionHandler(int timeoutNumThreshold)
    {
        this.timeoutNumThreshold = timeoutNumThreshold;
        this.type = ResourceMonitorConstant.EXCEPTIONHANDLER_TYPE_BYNUM;
    }
    
    /**
     * 构造函数
     * 
     * @param timeoutRatioThreshold
     */
    public ThreadMonitorExceptionHandler(float timeoutRatioThreshold)
    {
        this.timeoutRatioThreshold = timeoutRatioThreshold;
        this.type = ResourceMonitorConstant.EXCEPTIONHANDLER_TYPE_BYRATIO;
    }
    
    /**
     * 设置超时时是否杀死进程
     * 
     * @param isKill
     *            true ：杀死进程
     */
    public void setIsKillProcess(boolean isKill)
    {
        // Only the kill flag changes; the threshold mode chosen by the constructor stays. The
        // default is to exit, so pass false to keep the process alive when a threshold is reached.
        if (isKill)
        {
            this.isKillProcess = ResourceMonitorConstant.EXCEPTIONHANDLER_ISKILLPROC_TRUE;
        }
        else
        {
            this.isKillProcess = ResourceMonitorConstant.EXCEPTIONHANDLER_ISKILLPROC_FALSE;
        }
    }
    
    /**
     * 线程超时异常处理
     * 
     */
    public void handle(Map<Thread, ThreadProperty> timeoutThreadMap, int timeoutNum,
            float timeoutRatio)
    {
        if (null == timeoutThreadMap)
        {
            logger.error("Param timeoutThreadMap is null!");
            return;
        }
        this.timeoutThreadMap = timeoutThreadMap;
        this.timeoutNum = timeoutNum;
        this.timeoutRatio = timeoutRatio;
        boolean timeoutflag = false;
        // 输出超时线程具体信息
        for (Map.Entry<Thread, ThreadProperty> entry : this.timeoutThreadMap.entrySet())
        {
            // A thread's details are printed only while its own timeout count is at most 3. A
            // thread stuck across many checks is therefore dumped on its first three detections
            // and then goes quiet. The summary below is printed only if some thread was dumped in
            // this call.
            if (entry.getValue().getTimeoutNum() <= ResourceMonitorConstant.EXCEPTIONHANDLER_PRINTTIMES)
            {
                logger.warn("-------timeout thread information:---------");
                logger.warn("timeout thread:" + entry.getKey().getName() + "; ID:"
                        + entry.getKey().getId() + "; State:" + entry.getKey().getState());
                logger.warn("start time:" + entry.getValue().getStarttime()
                        + "; thread timeoutThreshold:" + entry.getValue().getTimeout());
                logger.warn("every thread stacktrace: ");
                StackTraceElement[] stes = entry.getKey().getStackTrace();
                if (null != stes && stes.length > 0)
                {
                    for (StackTraceElement ste : stes)
                    {
                        logger.warn(ste);
                    }
                }
                timeoutflag = true;
                
            }
        }
        if (timeoutflag)
        {
            logger.error("timeoutNum = " + this.timeoutNum + ";" + "timeoutRatio = "
                    + this.timeoutRatio + ";" + "timeoutThreadMap=" + this.timeoutThreadMap);
        }
        if (ResourceMonitorConstant.EXCEPTIONHANDLER_TYPE_BYRATIO == type)
        {
            // Example in the default ratio mode: 3 of 10 threads timed out gives 0.3. That meets
            // the 0.3 threshold because the test is greater-or-equal, so the process exits; 2 of
            // 10 would not.
            if (timeoutRatio >= timeoutRatioThreshold)
            {
                if (ResourceMonitorConstant.EXCEPTIONHANDLER_ISKILLPROC_TRUE == isKillProcess)
                {
                    logger.error("TimeoutRatio is more than timeoutRatioThreshold!");
                    logger.error("Kill Process !");
                    // Exit status 0 is used even here. System.exit does not return, so nothing
                    // after it runs.
                    System.exit(0);
                }
            }
        }
        else if (ResourceMonitorConstant.EXCEPTIONHANDLER_TYPE_BYNUM == type)
        {
            // In count mode, the threshold is the int passed to the constructor. For example, with
            // a threshold of 5 the process exits once 5 or more monitored threads time out in one
            // check.
            if (timeoutNum >= timeoutNumThreshold)
            {
                if (ResourceMonitorConstant.EXCEPTIONHANDLER_ISKILLPROC_TRUE == isKillProcess)
                {
                    logger.error("TimeoutNum is more than timeoutNumThreshold!");
                    logger.error("Kill Process !");
                    System.exit(0);
                }
            }
        }
    }
}
