/*
 * Periodically checks JVM memory: each monitor call advances a counter, and once per period a
 * check runs over the old-generation and metaspace pool checkers and then the whole-heap checker.
 * A checker that fails enough consecutive checks is passed to the exception handler, and a
 * whole-heap breach also reports every pool checker. The checkers and their leak counts persist in
 * this single shared instance, and the limits come from the shared MemoryMonitorParas, which the
 * setters here validate before updating.
 */
package com.huawei.iccp.monitor.memory;

import com.huawei.iccp.monitor.resource.IResourceMonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * 
 * description: 内存监控服务
 *
 */
public class MemoryMonitorService implements IResourceMonitor
{
    
    private static final Logger logger = Logger.getLogger(MemoryMonitorService.class);
    
    /**
     * Monitor calls since the last check.
     */
    private long monitorTime = 0;
    
    private MemoryMonitorParas memoryParas = null;
    
    private IMonitorExceptionHandler exceptionHandler = null;
    
    private static MemoryMonitorService instance = new MemoryMonitorService();
    
    private MemoryMXBeanChecker totalMemBeanChecker = new MemoryMXBeanChecker();
    
    private Map<String, MemoryPoolMXBeanChecker> mxBeanCheckMap = null;
    
    public static MemoryMonitorService getInstance()
    {
        return instance;
    }
    
    private MemoryMonitorService()
    {
        memoryParas = MemoryMonitorParas.getInstance();
        exceptionHandler = new MemoryMonitorExceptionHandler();
    }
    
    @Override
    public void monitor()
    {
        // 计算当前时间
        long currentTime = 1 * monitorTime;
        // 获取监控周期，分钟为单位。
        long period = memoryParas.getMonitorPeriod() * 60;
        // The first call checks at once with the counter at 0; the counter then resets to 0 and is
        // incremented, so with a 1-minute period the next check comes when it reaches 60, every 60
        // calls.
        if (currentTime % period == 0)
        {
            checkMemoryStatus();
            monitorTime = 0;
        }
        
        ++monitorTime;
    }
    
    /**
     * 检查各内存组及总内存，超限时交由异常处理器输出
     */
    private void checkMemoryStatus()
    {
        logger.info("Checking jvm partial memery, cycle in 1 min...");
        
        //检查内存组： 年老代、metaspace
        for (MemoryPoolMXBeanChecker mxBeanCheck : getMXBeanCheckMap().values())
        {
            //返回false表示剩余内存低于阀值，true表示暂时在阀值内
            if (!mxBeanCheck.checkMemoryStatus())
            {
                // Only consecutive failures count, since a pool checker resets its count on a
                // pass; with the default limit of 2 the handler is first called on the second
                // failure in a row and again on each later one.
                if (mxBeanCheck.getLeakTime() >= memoryParas.getGenMemLeakTimeLimit())
                {
                    logger.error("This is the abnormal output for partial mempry...");
                    exceptionHandler.handle(mxBeanCheck.getMemoryName(), mxBeanCheck);
                }
            }
            
        }
        
        logger.info("Checking total memery, cycle in 1 min...");
        
        // 总内存连续超阀值次数上限：泄漏时长限制(分钟) / 监控周期(分钟)
        int leakTime = (int)memoryParas.getTotalMemLeakTimeLimit()
                / (int)memoryParas.getMonitorPeriod();
        // The limit above uses integer division: 4 minutes with a 3-minute period gives 1, and a
        // limit shorter than the period gives 0, so any over-threshold check reports.
        if (false == totalMemBeanChecker.checkMemoryStatus())
        {
            if (totalMemBeanChecker.getLeakTime() >= leakTime)
            {
                logger.error("This is the abnormal output for total memory...");
                exceptionHandler.handle("total", totalMemBeanChecker);
                
                // Pool checkers are reported whatever their own status, using the values from the
                // loop above.
                for (MemoryPoolMXBeanChecker mxBeanCheck : getMXBeanCheckMap().values())
                {
                    exceptionHandler.handle(mxBeanCheck.getMemoryName(), mxBeanCheck);
                }
            }
        }
        
    }
    
    private Map<String, MemoryPoolMXBeanChecker> getMXBeanCheckMap()
    {
        // Built on first use and kept, so each pool checker's cached bean and leak count carry
        // over between checks.
        if (mxBeanCheckMap == null)
        {
            mxBeanCheckMap = new ConcurrentHashMap<String, MemoryPoolMXBeanChecker>();
            
            MemoryPoolMXBeanChecker mxBeanCheckOld = new MemoryPoolMXBeanChecker("old");
            mxBeanCheckMap.put("old", mxBeanCheckOld);
            
            MemoryPoolMXBeanChecker mxBeanCheckPerm = new MemoryPoolMXBeanChecker("metaspace");
            mxBeanCheckMap.put("metaspace", mxBeanCheckPerm);
        }
        
        return mxBeanCheckMap;
    }
    
    /**
     * 设置内存异常处理器
     * 
     * @param exceptionHandler 异常处理器
     * @return 为null时返回false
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
    
    /**
     * 设置监控周期
     * 
     * @param monitorPeriod 监控周期
     * @return 周期不大于0时返回false
     */
    public boolean setMonitorPeriod(int monitorPeriod)
    {
        // Rejecting values not above 0 keeps the period * 60 divisor in monitor positive.
        if (monitorPeriod <= 0)
        {
            return false;
        }
        
        memoryParas.setMonitorPeriod(monitorPeriod);
        return true;
    }
    
    /**
     * 设置总内存及内存组的阀值和泄漏时长限制
     * 
     * @param totalMemThreshold 总内存阀值占比
     * @param totalLeakTime 总内存泄漏时长限制
     * @param genMemThreshold 内存组剩余内存阀值(M)
     * @param genLeakTime 内存组泄漏次数限制
     * @return 任一参数不大于0时返回false
     */
    public boolean setThreshold(long totalMemThreshold, long totalLeakTime, long genMemThreshold,
            long genLeakTime)
    {
        // Either all four values are applied or none; genMemThreshold is in megabytes and
        // converted to bytes by the parameters object.
        if (totalMemThreshold > 0 && totalLeakTime > 0 && genMemThreshold > 0 && genLeakTime > 0)
        {
            memoryParas.setTotalMemoryThreshold(totalMemThreshold);
            memoryParas.setTotalMemLeakTimeLimit(totalLeakTime);
            
            memoryParas.setGenMemoryThreshold(genMemThreshold);
            memoryParas.setGenMemLeakTimeLimit(genLeakTime);
            return true;
        }
        
        return false;
    }
    
    @Override
    public String getResourceMonitorInfo()
    {
        // Reports the values from the most recent check, not a fresh reading.
        String monitorInfo = totalMemBeanChecker.getInfoString() + "\n";
        
        StringBuffer buffer = new StringBuffer(monitorInfo);
        
        for (MemoryPoolMXBeanChecker mxBeanCheck : getMXBeanCheckMap().values())
        {
            buffer.append(mxBeanCheck.getInfoString() + "\n");
        }
        
        monitorInfo = buffer.toString();
        
        return monitorInfo;
    }
    
}
