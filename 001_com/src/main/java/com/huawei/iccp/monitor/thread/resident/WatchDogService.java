package com.huawei.iccp.monitor.thread.resident;

import com.huawei.iccp.monitor.resource.IResourceMonitor;
import com.huawei.iccp.monitor.resource.ResourMonitorManager;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * This class is used for WTD(Watch time Dog) It detects whether the thread is
 * timeout to detect exception that used to registing and deleting thread
 * monitor,monitoring the timeout,and recovery by kill process
 * 
 * 
 */
 
public class WatchDogService implements IResourceMonitor
{
    private static Logger logger = Logger.getLogger(WatchDogService.class);
    
    /**
     * Keyed by the Thread object, so each thread can hold only one watch at a time.
     */
    private Map<Thread, ThreadPropertyForWTD> threadMap = new ConcurrentHashMap<Thread, ThreadPropertyForWTD>();
    
    private static WatchDogService instance = new WatchDogService();

    private int count;
    
    /**
     * WatchDogService
     * 
     */
    private WatchDogService()
    {
        ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
        resourceMonitor.regResourceMonitorService(this);
        resourceMonitor.initResourceMonitor();
    }
    
    /**
     * getInstance
     * 
     * @return WatchDogService
     */
    public static WatchDogService getInstance()
    {
        return instance;
    }
    
    /**
     * startThreadDog Judge timeout the thread and set the repair action:kill
     * process
     * 
     * @param timeout
     * @return boolean
     */
    public boolean startThreadDog(long timeout)
    {
        // Always registers the calling thread; it must call stopThreadDog from the same thread.
        if (threadMap.containsKey(Thread.currentThread()))
        {
            logger.error("Register ThreadMonitor fail："
                    + Thread.currentThread().getName() + "already exists !");
            return false;
        }
        threadMap.put(Thread.currentThread(), new ThreadPropertyForWTD(
                new Date().getTime(), timeout, new RepairActions(1)));
        return true;
    }
    
    /**
     * startThreadDog Judge timeout the thread and set the repair action Second
     * of two
     * 
     * @param timeout
     * @param repairAction
     * @return boolean
     */
    public boolean startThreadDog(long timeout, RepairActions repairAction)
    {
        if (threadMap.containsKey(Thread.currentThread()))
        {
            logger.error("Register ThreadMonitor fail："
                    + Thread.currentThread().getName() + "already exists !");
            return false;
        }
        threadMap.put(Thread.currentThread(), new ThreadPropertyForWTD(
                new Date().getTime(), timeout, repairAction));
        return true;
    }
    
    /**
     * This method is used for deleting the thread for monitor
     * 
     * 
     * @return boolean
     */
    public boolean stopThreadDog()
    {
        if (threadMap.containsKey(Thread.currentThread()))
        {
            // Must run on the same thread that called startThreadDog, or the entry is not found.
            threadMap.remove(Thread.currentThread());
            return true;
        }
        else
        {
            logger.error("Unregister ThreadMonitor fail："
                    + Thread.currentThread().getName() + "does not exist !");
            return false;
        }
    }
    
    /**
     * getResourceMonitorInfo
     * 
     * @return String
     */
    @Override
    public String getResourceMonitorInfo()
    {
        return "total num:" + threadMap.size() ;
    }
    
    /**
     * monitor
     * 
     */
    @Override
    public void monitor()
    {
        long time =1000L * count;
        // count*1000 is always a multiple of 1000, so every call scans.
        if( 0==(time%1000L) )
        {
            for (Map.Entry<Thread, ThreadPropertyForWTD> entry : threadMap.entrySet())
            {
                
                // A timeout of 0 means the thread is never checked.
                if(entry.getValue().getTimeout() == 0) 
                {
                    continue;
                }
                // Timeout is seconds: with timeout 5, started at t ms, this fires once now exceeds
                // t+5000.
                if (new Date().getTime() - entry.getValue().getStarttime() > entry
                        .getValue().getTimeout() * 1000L)
                {
                    logger.error("Timeoutthreads have been found !  thread name :"
                            + entry.getKey().getName());
                    
                    // The entry is not removed, so log-only repair repeats on every scan until
                    // stopThreadDog.
                    entry.getValue().getRepairActions().doRepair(entry.getValue());
                }
            }
            count = 0;
        }
        count++;
    }
    
}
