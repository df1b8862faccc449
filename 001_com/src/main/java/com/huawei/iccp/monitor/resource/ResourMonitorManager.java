/*
 * Keeps one process-wide list of IResourceMonitor objects and drives them from a single scheduled
 * thread. Callers can register or unregister monitors at any time. initResourceMonitor starts a
 * ResourceMonitorTask that holds this same list, so later registrations are picked up on the next
 * tick. stopResourceMonitor shuts the scheduler down, and because isStop is never reset,
 * monitoring cannot be started again.
 */
package com.huawei.iccp.monitor.resource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * 资源监控管理器
 * 
 */
public class ResourMonitorManager
{
    private static final Logger logger = Logger.getLogger(ResourMonitorManager.class);
    
    /**
     * Created eagerly when the class is initialized, so getInstance needs no locking and always
     * returns this one object.
     */
    private static ResourMonitorManager instance = new ResourMonitorManager();
    
    // 所有需要被监控的对象list
    private List<IResourceMonitor> resourceMonitorList;
    
    // 初始化标志
    private boolean initFlag = false;
    
    // 定时器
    private ScheduledThreadPoolExecutor monitorTimer = null;
    
    // 线程停止标记
    private boolean isStop = false;
    
    /**
     * 构造函数
     * 
     */
    private ResourMonitorManager()
    {
        // A copy-on-write list lets the timer thread iterate over a snapshot while other threads
        // add or remove monitors, without a ConcurrentModificationException.
        resourceMonitorList = new CopyOnWriteArrayList<IResourceMonitor>();
        
    }
    
    /**
     * 注册被监控对象
     * 
     * @param iResourceMonitor
     *            被监控对象
     * @return ture:success false:fail
     */
    public boolean regResourceMonitorService(IResourceMonitor iResourceMonitor)
    {
        if (null == iResourceMonitor)
        {
            logger.error("Regester ResourceMonitorService fail：param iResourceMonitor is null !");
            return false;
        }
        // Duplicates are judged by equals through contains. Registering the same object twice
        // therefore returns false and leaves a single entry.
        if (resourceMonitorList.contains(iResourceMonitor))
        {
            logger.error("Regester ResourceMonitorService fail： ResourceMonitor "
                    + iResourceMonitor.toString() + " already exists !");
            return false;
        }
        else
        {
            resourceMonitorList.add(iResourceMonitor);
            return true;
        }
    }
    
    /**
     * 取消注册被监控对象
     * 
     * @param iResourceMonitor
     *            被监控对象
     * @return ture:success false:fail
     */
    public boolean unRegResourceMonitorService(IResourceMonitor iResourceMonitor)
    {
        if (null == iResourceMonitor)
        {
            logger.error("Unregister ResourceMonitorService fail: param iResourceMonitor is null !");
            return false;
        }
        if (resourceMonitorList.contains(iResourceMonitor))
        {
            resourceMonitorList.remove(iResourceMonitor);
            return true;
        }
        else
        {
            logger.error("Unregister ResourceMonitorService fail： ResourceMonitor "
                    + iResourceMonitor.toString() + " does not exist !");
            return false;
        }
    }
    
    /**
     * 单实例方法
     * 
     * @return ResourMonitorManager单实例
     */
    public static ResourMonitorManager getInstance()
    {
        return instance;
    }
    
    /**
     * 启动资源监控服务
     * 
     */
    public void initResourceMonitor()
    {
        // Runs at most once. After a successful start, initFlag blocks repeats, and after
        // stopResourceMonitor, isStop blocks any restart.
        if (!initFlag && !isStop)
        {
            logger.warn("InitResourceMonitor : Start ResourceMonitorTask ! ");
            if (null != monitorTimer)
            {
                return;
            }
            monitorTimer = new ScheduledThreadPoolExecutor(1);
            // The initial delay is 0, so the first tick runs at once, then every
            // DEFAULT_TASKINTERVAL (1000) ms. With a fixed rate and one thread, a slow tick delays
            // later ticks rather than overlapping them.
            monitorTimer.scheduleAtFixedRate(new ResourceMonitorTask(resourceMonitorList), 0,
                    ResourceMonitorConstant.DEFAULT_TASKINTERVAL, TimeUnit.MILLISECONDS);
            initFlag = true;
        }
    }
    
    /**
     * 停止资源监控服务
     * 
     */
    public void stopResourceMonitor()
    {
        if (!isStop)
        {
            if (null != monitorTimer)
            {
                // shutdown lets a tick already in progress finish. Under the executor's default
                // policy, the periodic task is not run again.
                monitorTimer.shutdown();
            }
            isStop = true;
            logger.error("Stop ResourceMonitor successful ! Monitor function is stopped...");
        }
    }
}
