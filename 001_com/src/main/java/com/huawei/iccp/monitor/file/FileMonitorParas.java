/*
 * Process-wide settings for file-handle monitoring, held in one eagerly created instance.
 * FileMonitorService writes them through its validating setters, and FileHandlerChecker reads
 * them.
 */
package com.huawei.iccp.monitor.file;

final class FileMonitorParas
{
    
    private static FileMonitorParas instance = new FileMonitorParas();
    
    /**
     * Minutes between checks; FileMonitorService multiplies this by 60 to get the number of
     * monitor() calls between checks.
     */
    private int monitorPeriod = 10;
    
    private long fileHandlerLeakTime = 10;
    
    /**
     * Handle count at which a check counts as a leak; the comparison is >=, so exactly 1024
     * already triggers it.
     */
    private long fileHandlerLeakNumber = 1024;
    
    /**
     * 私有化构造器
     */
    private FileMonitorParas()
    {
    }
    
    /**
     * 得到单实例变量
     */
    public static FileMonitorParas getInstance()
    {
        return instance;
    }
    
    /**
     * 配置文件句柄监控的周期
     * 单位min
     * @param period
     */
    public void setMonitorPeriod(int period)
    {
        monitorPeriod = period;
    }
    
    public long getMonitorPeriod()
    {
        return monitorPeriod;
    }
    
    /**
     * 设置文件句柄泄漏时间
     * @param leaktime
     */
    public void setFileHandlerLeakTime(long leaktime)
    {
        fileHandlerLeakTime = leaktime;
    }
    
    public long getFileHandlerLeakTime()
    {
        return fileHandlerLeakTime;
    }
    
    /**
     * 设置HandlerLeakThreshold
     * @param leakNumber
     */
    public void setFileHandlerLeakThreshold(long leakNumber)
    {
        fileHandlerLeakNumber = leakNumber;
    }
    
    public long getHandlerLeakThreshold()
    {
        return fileHandlerLeakNumber;
    }
}
