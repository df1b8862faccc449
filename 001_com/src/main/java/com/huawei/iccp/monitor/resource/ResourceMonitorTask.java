/*
 * Performs one monitoring tick each time the scheduler runs it. It deletes this process's
 * dead-check marker file, then calls monitor on every registered IResourceMonitor in list order.
 * The count field is the shared tick counter. On tick 0, and every 86,400 ticks after that (one
 * day at 1000 ms per tick), it reads the process name and, when the class path contains nma,
 * checks the dead-check directory and its mount. processName must be set on that first tick before
 * processDeadCheck builds the file path from it.
 */
package com.huawei.iccp.monitor.resource;

import com.huawei.iccp.monitor.file.util.SystemUtil;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 资源监控任务
 * 
 */
class ResourceMonitorTask implements Runnable
{
    private static final Logger logger = Logger.getLogger(ResourceMonitorTask.class);
    
    private List<IResourceMonitor> resourceMonitorList;
    
    /**
     * Counts ticks since the last daily reset. It also drives the start and finish log lines
     * written every 300 ticks.
     */
    private int count = 0;
    
    private File procDeadChkFile = null;
    
    private String processName = "";
    
    /**
     * 构造函数
     * 
     * @param resourceMonitors
     */
    ResourceMonitorTask(List<IResourceMonitor> resourceMonitors)
    {
        this.resourceMonitorList = resourceMonitors;
    }
    
    /**
     * 线程启动入口
     * 
     */
    public void run()
    {
        try
        {
            // Example: count 86400 gives 86,400,000 ms, which divides evenly by the one-day
            // interval, so the daily branch runs and count is reset to 0. Count 0 on the very
            // first tick takes the same branch.
            long time = ResourceMonitorConstant.DEFAULT_TASKINTERVAL * count;
            if (time % ResourceMonitorConstant.PROCDEADCHKDIR_MOUNTCHK_INTERVAL == 0)
            {
                processName = ManagementFactory.getRuntimeMXBean().getName();
                String processpath = ManagementFactory.getRuntimeMXBean().getClassPath();
                if (-1 != processpath.indexOf("nma"))
                {
                    mountDeadChkDir();
                }
                count = 0;
            }
            processDeadCheck();
            // With LOG_INTERVAL 300 and 1000 ms ticks, the start and finish timestamps are logged
            // about every five minutes.
            if (count % ResourceMonitorConstant.LOG_INTERVAL == 0)
            {
                logger.warn("Monitor Resource total num: " + resourceMonitorList.size());
                logger.warn(" monitor start time: " + new Date().getTime());
            }
            // 遍历监控列表进行监控
            for (IResourceMonitor resmonitor : resourceMonitorList)
            {
                // An exception from one monitor is logged here so that later monitors still run and
                // count is incremented for that tick.
                try
                {
                    resmonitor.monitor();
                }
                catch (Exception e)
                {
                    logger.error("Resource monitor Exection: ", e);
                }
            }
            if (count % ResourceMonitorConstant.LOG_INTERVAL == 0)
            {
                logger.warn(" monitor finish time: " + new Date().getTime());
            }
            // Incremented only when the tick gets this far. An exception caught below skips it, so
            // the next tick reuses the same count value.
            count++;
        }
        catch (Exception e)
        {
            logger.error("ResourceMonitorTask Exection: ", e);
        }
    }
    
    /**
     * 进程阻塞检测
     * 
     */
    public void processDeadCheck()
    {
        if (null == procDeadChkFile)
        {
            String dirPath = ResourceMonitorConstant.PROCESSDEADCHECK_PATH;
            // The pid is the part of the runtime name before '@'. The File is built once and
            // reused on later ticks.
            String pid = processName.substring(0, processName.indexOf('@'));
            String path = dirPath + "/progressStatus_" + pid;
            procDeadChkFile = new File(path);
        }
        
        // Each tick removes the marker, so while this task keeps running, a file at this path
        // survives at most one tick interval. A failed delete is only logged.
        if (procDeadChkFile.exists())
        {
            if (!procDeadChkFile.delete())
            {
                logger.error("delete procDeadChkFile fail!");
                return;
            }
        }
    }
    
    /**
     * 挂载扭盘检测目录是否存在
     * 
     */
    public void mountDeadChkDir()
    {
        File procDeadChkDir = new File(ResourceMonitorConstant.PROCESSDEADCHECK_PATH);
        if (!procDeadChkDir.exists())
        {
            logger.error("dir checkprocessdead not exists. Create...");
            if (!procDeadChkDir.mkdir())
            {
                logger.error("Fail to create process dead check directory !");
                return;
            }
        }
        
        // If grepping the mount output for the directory path returns nothing, the directory is
        // treated as not mounted, and only then is the mount script run through sudo.
        String mountCheckCmd = "/bin/mount |grep "
                + ResourceMonitorConstant.PROCESSDEADCHECK_PATH;
        logger.warn("mountCheckCmd is " + mountCheckCmd);
        
        String[] executeChkCmd = {"/bin/sh", "-c", mountCheckCmd};
        String result = SystemUtil.executeCommand(executeChkCmd, false, true);
        if (result.isEmpty())
        {
            String mountCmd = "sudo " + ResourceMonitorConstant.PROCDEADCHK_MOUNT_CMD;
            logger.warn("mountCmd is " + mountCmd);
            String[] executeMountCmd = {"/bin/sh", "-c", mountCmd};
            SystemUtil.executeCommand(executeMountCmd, false, false);
        }
        
        File[] file = procDeadChkDir.listFiles();
        if (null == file)
        {
            return;
        }
        // 去掉目录中长时间未访问的文件
        for (int i = 0; i < file.length; i++)
        {
            // Names containing log, such as cmd.log, are kept. Other files last modified more than
            // 12 hours ago are deleted, and the loop stops at the first delete that fails.
            if (file[i].getName().contains("log"))
            {
                continue;
            }
            else
            {
                if (new Date().getTime() - file[i].lastModified() > ResourceMonitorConstant.PROCDEADCHK_FILE_EXPIRETIME)
                {
                    logger.error("delete " + file[i].getName());
                    if (!file[i].delete())
                    {
                        logger.error("delete file fail!");
                        return;
                    }
                }
            }
        }
    }
}
