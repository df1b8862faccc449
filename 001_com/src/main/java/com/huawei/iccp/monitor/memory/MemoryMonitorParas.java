/*
 * Holds the monitor's tunable limits in one eagerly created shared instance; MemoryMonitorService
 * validates values before calling the setters, and the checkers read the thresholds on each check.
 */
package com.huawei.iccp.monitor.memory;

/**
 * 
 * description: 内存监测参数类
 *
 */
public final class MemoryMonitorParas
{
    private static MemoryMonitorParas instance = new MemoryMonitorParas();
    
    /**
     * Period in minutes; the service multiplies it by 60 to get the number of monitor calls
     * between checks.
     */
    private int monitorPeriod = 1;
    
    /**
     * Total-heap limit in minutes; the service divides it by the period, so the default 4 with a
     * 1-minute period means 4 consecutive over-threshold checks.
     */
    private long totalMemLeakTime = 4;
    
    /**
     * Compared with the heap's used percentage using a strict greater-than.
     */
    private long totalMemThreshold = 90;// 总内存阀值占比90%
    
    private long genMemLeakTime = 2;
    
    /**
     * Minimum free space a pool must keep, stored in bytes: the default 2 MB is 2097152.
     */
    private long genMemThreshold = 2 * 1024 * 1024;// 内存阀值为2M
    
    private MemoryMonitorParas()
    {
    }
    
    public static MemoryMonitorParas getInstance()
    {
        return instance;
    }
    
    public void setMonitorPeriod(int p_monitorPeriod)
    {
        monitorPeriod = p_monitorPeriod;
    }
    
    public long getMonitorPeriod()
    {
        return monitorPeriod;
    }
    
    public void setTotalMemLeakTimeLimit(long p_totalMemLeakTime)
    {
        this.totalMemLeakTime = p_totalMemLeakTime;
    }
    
    public long getTotalMemLeakTimeLimit()
    {
        return totalMemLeakTime;
    }
    
    public void setGenMemLeakTimeLimit(long p_genMemLeakTime)
    {
        this.genMemLeakTime = p_genMemLeakTime;
    }
    
    public long getGenMemLeakTimeLimit()
    {
        return genMemLeakTime;
    }
    
    public void setGenMemoryThreshold(long p_oldGenMemThreshold)
    {
        // Converts megabytes to bytes, for example 3 becomes 3145728.
        this.genMemThreshold = p_oldGenMemThreshold * 1024 * 1024;
    }
    
    public long getGenMemoryThreshold()
    {
        return genMemThreshold;
    }
    
    public void setTotalMemoryThreshold(long p_totalMemThreshold)
    {
        this.totalMemThreshold = p_totalMemThreshold;
    }
    
    public long getTotalMemoryThreshold()
    {
        return totalMemThreshold;
    }
    
}
