/*
 * Runs short-lived tasks on a shared thread pool, each wrapped in a DecoratedTask tied to one
 * ThreadMonitorService that enforces a time limit. submit wraps the caller's Runnable, records the
 * wrapper in taskMap under the original and hands it to the pool. remove uses that map to find the
 * wrapper again. Because the class registers itself with ResourMonitorManager, monitoring ticks
 * and status text are passed straight to the ThreadMonitorService.
 */
package com.huawei.iccp.monitor.thread.temporary;

import com.huawei.iccp.monitor.resource.IResourceMonitor;
import com.huawei.iccp.monitor.resource.ResourMonitorManager;
import com.huawei.iccp.monitor.thread.common.DecoratedTask;
import com.huawei.iccp.monitor.thread.common.ThreadMonitorExceptionHandler;
import com.huawei.iccp.monitor.thread.common.ThreadMonitorService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * This class provide thread,and can recovery thread if thread timeout in
 * monitor thread
 * 
 * 
 */
public class TemporaryThreadService implements IResourceMonitor
{
    
    /**
     * Created during class initialization, before the logger below is assigned, so the constructor
     * must not log.
     */
    private static TemporaryThreadService instance = new TemporaryThreadService();
    
    private ThreadPoolExecutor poolMonitor;
    
    private ThreadMonitorService threadMonitorService;
    
    /**
     * Maps each caller's Runnable to its wrapper; the same map is also handed to every
     * DecoratedTask.
     */
    private Map<Runnable, Runnable> taskMap = new ConcurrentHashMap<Runnable, Runnable>();
    
    private static final Logger logger = Logger.getLogger(TemporaryThreadService.class);
    
    /**
     * TemporaryThreadService
     * 
     */
    private TemporaryThreadService()
    {
        // With a SynchronousQueue nothing waits in a queue: each execute reuses an idle thread or
        // starts a new one, up to 1000. Threads above the 10 core ones end after 5 idle seconds,
        // and once all 1000 are busy the default policy throws RejectedExecutionException.
        poolMonitor = new ThreadPoolExecutor(10, 1000, 5, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
        
        threadMonitorService = new ThreadMonitorService(new ThreadMonitorExceptionHandler(
                100), 1000);
        ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
        resourceMonitor.regResourceMonitorService(this);
        resourceMonitor.initResourceMonitor();
    }
    
    /**
     * getInstance
     * 
     * @return TemporaryThreadService
     */
    public static TemporaryThreadService getInstance()
    {
        return instance;
    }
    
    /**
     * This method is used to get temporary thread which have max survival time
     * one hour
     * 
     * @param task
     * @return boolean
     */
    public boolean submit(Runnable task)
    {
        if (null == task)
        {
            logger.error("Submit fail: param task is null !");
            return false;
        }
        // The 3600 is the one-hour limit described above; the other overload passes the caller's
        // timeout in its place.
        DecoratedTask monitorTask = new DecoratedTask(task, threadMonitorService,
                3600, taskMap, 0);
        // A task submitted twice replaces its earlier wrapper in the map, so remove can only reach
        // the latest one.
        taskMap.put(task, monitorTask);
        poolMonitor.execute(monitorTask);
        return true;
        
    }
    
    /**
     * This method is used to get temporary thread which have max survival time
     * of the given timeout Submit Second of two
     * 
     * 
     * @param task
     * @param timeout
     * @return boolean
     */
    public boolean submit(Runnable task, long timeout)
    {
        if (null == task)
        {
            logger.error("Submit fail: param task is null !");
            return false;
        }
        DecoratedTask monitorTask = new DecoratedTask(task, threadMonitorService,
                timeout, taskMap, 0);
        taskMap.put(task, monitorTask);
        poolMonitor.execute(monitorTask);
        return true;
        
    }
    
    /**
     * getResourceMonitorInfo
     * 
     * @return String
     */
    @Override
    public String getResourceMonitorInfo()
    {
        return threadMonitorService.getResourceMonitorInfo();
    }
    
    /**
     * monitor
     * 
     */
    @Override
    public void monitor()
    {
        threadMonitorService.monitor();
    }
    
    /**
     * remove
     * 
     * @param task
     * @return boolean
     */
    public boolean remove(Runnable task)
    {
        if (null == task)
        {
            logger.error("Remove fail: param task is null !");
            return false;
        }
        Runnable decoratedTask = taskMap.get(task);
        if (null == decoratedTask)
        {
            logger.error("Remove fail:" + task + " is not in taskMap !");
            return false;
        }
        taskMap.remove(task);
        // ThreadPoolExecutor.remove only takes a task still waiting in the work queue. For a
        // wrapper already running it returns false and the task keeps going, though its map entry
        // is already gone.
        return poolMonitor.remove(decoratedTask);
        
    }
    
}
