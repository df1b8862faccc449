/*
 * Tracks registered threads, each with a start time and a timeout in seconds. On each monitor
 * call, it reports the ones that have run too long to an IMonitorExceptionHandler. Threads are
 * added by regThreadMonitor, as DecoratedTask does around each task run, and removed by
 * unRegThreadMonitor. clearThreadRunTime restarts a thread's clock and setThreadTimeout changes
 * its limit. threadMap is a ConcurrentHashMap because worker threads register and unregister while
 * the monitor thread iterates. threadTotalNum is fixed at construction and is the denominator of
 * the timeout ratio, not the map's size.
 */
package com.huawei.iccp.monitor.thread.common;

import com.huawei.iccp.monitor.resource.IResourceMonitor;
import com.huawei.iccp.monitor.resource.ResourceMonitorConstant;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * 线程监控服务
 * 
 */
public class ThreadMonitorService implements IResourceMonitor
{
    private static Logger logger = Logger.getLogger(ThreadMonitorService.class);
    
    // 线程池线程运行情况哈希表,线程监控哈希表
    private Map<Thread, ThreadProperty> threadMap;
    
    // 线程池线程超时阈值，用来作为注册时的默认超时值
    private long threadTimeout = ResourceMonitorConstant.DEFAULT_TIMEOUT;
    
    // 线程池线程总数
    private int threadTotalNum = 0;
    
    // 超时线程总数
    private int timeoutNum = 0;
    
    // 超时线程占总线程百分比
    private float timeoutRatio = 0;
    
    // 计数器
    private int count = 0;
    
    /**
     * Chosen at construction. Without a handler argument, the ratio-mode handler with exit enabled
     * is used, so 30 percent of threadTotalNum timing out in one check ends the process.
     */
    private IMonitorExceptionHandler monitorExceptionHandler;
    
    /**
     * 构造函数
     * 
     * @param threadTotalNum
     */
    public ThreadMonitorService(int threadTotalNum)
    {
        this.threadMap = new ConcurrentHashMap<Thread, ThreadProperty>();
        this.monitorExceptionHandler = new ThreadMonitorExceptionHandler();
        this.threadTotalNum = threadTotalNum;
    }
    
    /**
     * 构造函数
     * 
     * @param threadTotalNum
     * @param threadTimeout
     */
    public ThreadMonitorService(int threadTotalNum, long threadTimeout)
    {
        this.threadMap = new ConcurrentHashMap<Thread, ThreadProperty>();
        this.monitorExceptionHandler = new ThreadMonitorExceptionHandler();
        this.threadTotalNum = threadTotalNum;
        this.threadTimeout = threadTimeout;
    }
    
    /**
     * 构造函数
     * 
     * @param handler
     * @param threadTotalNum
     */
    public ThreadMonitorService(IMonitorExceptionHandler handler, int threadTotalNum)
    {
        this.threadMap = new ConcurrentHashMap<Thread, ThreadProperty>();
        this.monitorExceptionHandler = handler;
        this.threadTotalNum = threadTotalNum;
    }
    
    /**
     * 构造函数
     * 
     * @param handler
     * @param threadTotalNum
     * @param threadTimeout
     */
    public ThreadMonitorService(IMonitorExceptionHandler handler, int threadTotalNum,
            long threadTimeout)
    {
        this.threadMap = new ConcurrentHashMap<Thread, ThreadProperty>();
        this.monitorExceptionHandler = handler;
        this.threadTotalNum = threadTotalNum;
        this.threadTimeout = threadTimeout;
    }
    
    @Override
    public String getResourceMonitorInfo()
    {
        return "threadTotalNum=" + threadTotalNum + "," + "threadTimeout=" + threadTimeout + ","
                + "timeoutRatio=" + timeoutRatio + "," + "timeoutNum=" + timeoutNum;
    }
    
    @Override
    public void monitor()
    {
        long time = ResourceMonitorConstant.DEFAULT_TASKINTERVAL * count;
        // Both intervals are 1000 ms, so time is always a multiple and the check runs on every
        // call; count goes back to 0 and then to 1 each time.
        if (time % ResourceMonitorConstant.THREADMONITOR_INTERVAL == 0)
        {
            
            // timeoutNum and timeoutRatio describe only the latest check. timeoutRatio keeps its
            // previous value when a check finds no timed-out thread.
            this.timeoutNum = 0;
            Map<Thread, ThreadProperty> timeoutThreadMap = new ConcurrentHashMap<Thread, ThreadProperty>();
            for (Map.Entry<Thread, ThreadProperty> entry : this.threadMap.entrySet())
            {
                // A timeout of 0 turns checking off for that thread.
                if (0 == entry.getValue().getTimeout())
                {
                    continue;
                }
                // Start time is in milliseconds and timeout in seconds, hence the factor 1000.
                // Example: a thread with timeout 3600 that started at T is counted on every check
                // once now passes T plus 3,600,000 ms, and each such check calls addTimeoutNum on
                // its entry.
                if ((new Date().getTime() - entry.getValue().getStarttime()) > (entry.getValue().getTimeout() * 1000))
                {
                    entry.getValue().addTimeoutNum();
                    timeoutThreadMap.put(entry.getKey(), entry.getValue());
                    this.timeoutNum++;
                }
            }
            if (0 != this.timeoutNum)
            {
                // Example: 2 timed-out threads with threadTotalNum 8 gives 0.25, below the default
                // 0.3 threshold. The handler is called only when at least one thread timed out.
                this.timeoutRatio = (float)(this.timeoutNum) / this.threadTotalNum;
                this.monitorExceptionHandler.handle(timeoutThreadMap, this.timeoutNum,
                        this.timeoutRatio);
            }
            count = 0;
        }
        count++;
    }
    
    /**
     * 注册线程池线程
     * 
     * @param thread
     *            超时线程
     * @return true:success false:failed
     */
    public boolean regThreadMonitor(Thread thread)
    {
        if (null == thread)
        {
            logger.error("Register ThreadMonitor fail：param thread is null !");
            return false;
        }
        if (this.threadMap.containsKey(thread))
        {
            logger.error("Register ThreadMonitor fail：" + thread.getName() + " already exists !");
            return false;
        }
        else
        {
            // Uses the service-wide timeout, 3600 s unless a constructor set another. Duplicates
            // are refused rather than overwritten, so an existing start time is kept and the
            // thread must be unregistered before it can register again.
            this.threadMap.put(thread, new ThreadProperty(new Date().getTime(), this.threadTimeout));
            return true;
        }
    }
    
    /**
     * 注册线程池线程
     * 
     * @param thread
     *            超时线程
     * @param threadTimeout
     *            线程超时阈值(单位：s)
     * @return true:success false:failed
     */
    public boolean regThreadMonitor(Thread thread, long threadTimeout)
    {
        if (null == thread)
        {
            logger.error("Register ThreadMonitor fail：param thread is null !");
            return false;
        }
        if (this.threadMap.containsKey(thread))
        {
            logger.error("Register gThreadMonitor fail：" + thread.getName() + " already exists !");
            return false;
        }
        else
        {
            this.threadMap.put(thread, new ThreadProperty(new Date().getTime(), threadTimeout));
            return true;
        }
    }
    
    /**
     * 设置线程超时阈值
     * 
     * @param timeout
     *            线程超时阈值(单位：s)
     * @param thread
     *            线程
     * @return true:success false:failed
     */
    public boolean setThreadTimeout(long timeout, Thread thread)
    {
        if (null == thread)
        {
            logger.error("Set ThreadTimeout fail：param thread is null");
            return false;
        }
        // Zero is accepted and turns monitoring off for that thread; only negative values are
        // refused. The entry is changed in place, and its start time is not reset.
        if (0 > timeout)
        {
            logger.error("Set ThreadTimeout fail：param timeout < 0 !");
            return false;
        }
        ThreadProperty threadproperty = this.threadMap.get(thread);
        if (null == threadproperty)
        {
            logger.error("Set ThreadTimeout fail：" + thread.getName() + " does not exist !");
            return false;
        }
        else
        {
            threadproperty.setTimeout(timeout);
            return true;
        }
    }
    
    /**
     * 删除监控线程
     * 
     * @param thread
     *            线程
     * @return true:success false:failed
     */
    public boolean unRegThreadMonitor(Thread thread)
    {
        if (null == thread)
        {
            logger.error("UnRegister ThreadMonitor fail：param thread is null !");
            return false;
        }
        if (this.threadMap.containsKey(thread))
        {
            this.threadMap.remove(thread);
            return true;
        }
        else
        {
            logger.error("UnRegister ThreadMonitor fail：" + thread.getName() + " does not exist !");
            return false;
        }
    }
    
    /**
     * 清零某线程
     * 
     * @param thread
     */
    public boolean clearThreadRunTime(Thread thread)
    {
        if (null == thread)
        {
            logger.error("Clear ThreadRunTime fail：param thread is null ! ");
            return false;
        }
        
        ThreadProperty threadproperty = this.threadMap.get(thread);
        if (null == threadproperty)
        {
            logger.error("Clear ThreadMonitor fail：" + thread.getName() + " does not exist !");
            return false;
        }
        else
        {
            // Resetting the start time to now gives the thread a full timeout again. For example,
            // a long loop can call this on each iteration to avoid being reported.
            threadproperty.setStartTime(new Date().getTime());
            return true;
        }
        
    }
}
