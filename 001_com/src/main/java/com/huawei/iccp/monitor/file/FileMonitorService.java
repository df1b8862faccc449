/*
 * Singleton file-handle monitor driven by the resource monitor manager. Each monitor() call
 * advances a counter, and once per configured period a new thread runs FileHandlerChecker. When
 * the count reaches the threshold, the checker is passed to the exception handler. All settings
 * live in the shared FileMonitorParas.
 */
package com.huawei.iccp.monitor.file;

import com.huawei.iccp.monitor.resource.IResourceMonitor;

import org.apache.log4j.Logger;

public class FileMonitorService implements IResourceMonitor
{
    
    private static final Logger logger = Logger.getLogger(FileMonitorService.class);
    
    /**
     * Number of monitor() calls since the last check; it is reset to 0 whenever a check starts.
     */
    private long monitorTime = 0;
    
    private FileMonitorParas fileMonitorParas = null;
    
    private IMonitorExceptionHandler exceptionHandler = null;
    
    private static FileMonitorService instance = new FileMonitorService();
    
    private FileHandlerChecker fileHandlerChecker = new FileHandlerChecker();
    
    /**
     * 返回当前单实例
     */
    public static FileMonitorService getInstance()
    {
        return instance;
    }
    
    private FileMonitorService()
    {
        // 获取用户配置的文件句柄监控参数
        fileMonitorParas = FileMonitorParas.getInstance();
        // 设置异常处理器
        exceptionHandler = new FileMonitorExceptionHandler();
    }
    
    /**
     * A null handler is refused and the current one kept, so exceptionHandler is never null.
     */
    public boolean setExceptionHandler(IMonitorExceptionHandler exceptionHandler)
    {
        if (exceptionHandler == null)
        {
            return false;
        }
        this.exceptionHandler = exceptionHandler;
        return true;
    }
    
    public boolean setMonitorPeriod(int monitorPeriod)
    {
        if (monitorPeriod <= 0)
        {
            return false;
        }
        else
        {
            fileMonitorParas.setMonitorPeriod(monitorPeriod);
            return true;
        }
    }
    
    /**
     * Both values must be positive; otherwise neither is stored and the old pair stays in force.
     */
    public boolean setThreshold(long HandlerLeakThreshold, long handlerleakTime)
    {
        if ((HandlerLeakThreshold > 0) && (handlerleakTime > 0))
        {
            fileMonitorParas.setFileHandlerLeakTime(handlerleakTime);
            fileMonitorParas.setFileHandlerLeakThreshold(HandlerLeakThreshold);
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * 每次调用计数一次，计数到达监控周期时
     * 启动新线程进行文件句柄检测
     */
    @Override
    public void monitor()
    {
        long currentTime = 1 * monitorTime;
        // 根据用户配置的周期，默认10分钟
        long period = fileMonitorParas.getMonitorPeriod() * 60;
        
        // With the default of 10 minutes, period is 600. The first call sees 0 and starts a check,
        // after which the counter becomes 1, and the next check starts on call 601.
        if (currentTime % period == 0)
        {
            Runnable checkThread = new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        checkFileStatus();
                    }
                    catch (Exception e)
                    {
                        logger.error("CheckFileStatus faild", e);
                    }
                }
            };
            
            // The check runs on its own thread so that lsof does not block the caller of
            // monitor(); any failure there is only logged.
            new Thread(checkThread).start();
            
            monitorTime = 0;
        }
        
        // 计数加一
        monitorTime += 1;
    }
    
    /**
     * 检查资源句柄的使用情况，并且进行异常处理
     */
    private void checkFileStatus()
    {
        logger.info("Checking file handler, cycle in 10 min...");
        // 如果检测出来的结果错误，且句柄数量达到阈值，则进行异常的输出
        if (false == fileHandlerChecker.checkFileHandlerStatus())
        {
            // checkFileHandlerStatus also returns false on unreadable output, in which case the
            // count keeps its earlier value. This test limits handling to a count at or above the
            // threshold.
            if (fileHandlerChecker.getFileHandlerNumber() >= fileMonitorParas.getHandlerLeakThreshold())
            {
                logger.error("This is the abnormal output for file handler...");
                exceptionHandler.handle(fileHandlerChecker);
            }
        }
    }
    
    @Override
    public String getResourceMonitorInfo()
    {
        return fileHandlerChecker.getInfoString() + "\n";
    }
}
