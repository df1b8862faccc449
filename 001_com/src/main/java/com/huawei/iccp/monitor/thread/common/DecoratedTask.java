package com.huawei.iccp.monitor.thread.common;

import java.util.Map;

/**
 * 任务包装
 * 
 */
public class DecoratedTask implements Runnable
{
    // 任务
    private Runnable task;
    
    // 线程监控服务对象
    private ThreadMonitorService threadMonitorService;
    
    // 任务超时时长
    private long timeout = 0;
    
    // 任务集合
    private Map<Runnable, Runnable> taskMap = null;
    
    // 任务类型，0：一次性任务； 1：周期任务
    private int type = 0;
    
    /**
     * 构造函数
     * 
     * @param task
     */
    public DecoratedTask(Runnable task, ThreadMonitorService threadMonitorService,
            Map<Runnable, Runnable> taskMap)
    {
        this.task = task;
        this.threadMonitorService = threadMonitorService;
        this.taskMap = taskMap;
    }
    
    /**
     * 构造函数
     * 
     * @param task
     */
    public DecoratedTask(Runnable task, ThreadMonitorService threadMonitorService, long timeout,
            Map<Runnable, Runnable> taskMap, int type)
    {
        this.task = task;
        this.threadMonitorService = threadMonitorService;
        this.timeout = timeout;
        this.taskMap = taskMap;
        this.type = type;
    }
    
    @Override
    public void run()
    {
        // A timeout of 0 means use the service's default timeout.
        if (0 != timeout)
        {
            threadMonitorService.regThreadMonitor(Thread.currentThread(), timeout);
        }
        else
        {
            threadMonitorService.regThreadMonitor(Thread.currentThread());
        }
        
        // Unregister even if task.run throws, so the thread does not stay in the map and the next
        // regThreadMonitor on it does not fail as a duplicate.
        try
        {
            task.run();
        }
        finally
        {
            threadMonitorService.unRegThreadMonitor(Thread.currentThread());
        }
        // Only one-time tasks remove themselves from taskMap. Periodic tasks stay so that they can
        // keep running.
        if (0 == type)
            this.taskMap.remove(this.task);
    }
}
