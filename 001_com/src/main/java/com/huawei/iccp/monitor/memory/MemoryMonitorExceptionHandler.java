/*
 * Default handler that MemoryMonitorService installs: it writes a warning banner, then one warning
 * line with the checker's leak count, byte amounts and percentages.
 */
package com.huawei.iccp.monitor.memory;

import org.apache.log4j.Logger;

/**
 * 
 * description: MemoryMXBean内存异常处理
 *
 */
class MemoryMonitorExceptionHandler implements IMonitorExceptionHandler
{
    private static final Logger logger = Logger.getLogger(MemoryMonitorExceptionHandler.class);
    
    @Override
    public void handle(String memoryName, MemoryChecker memoryChecker)
    {
        logger.warn("********************************WARNING********************************");
        
        // The values are whatever the checker's most recent check stored, so a checker that never
        // completed a reading shows zeros.
        logger.warn("Memory leak info : memoryName=" + memoryName
                + ", leaktime=" + memoryChecker.getLeakTime()
                + ", totalMem=" + memoryChecker.getTotalAmount()
                + ", usedMem=" + memoryChecker.getUsedAmount()
                + ", lfetMem=" + memoryChecker.getLeaveAmount()
                + ", usedPercent=" + memoryChecker.getUsedPercent()
                + ", leftPercent=" + memoryChecker.getLeavePercent());
    }
}
