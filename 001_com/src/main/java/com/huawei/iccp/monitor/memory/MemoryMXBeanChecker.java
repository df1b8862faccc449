package com.huawei.iccp.monitor.memory;

import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;

/**
 * 堆内存整体检查
 *
 */
class MemoryMXBeanChecker extends MemoryChecker
{
    
    @Override
    public String getInfoString()
    {
        return "Entire memory information : totalAmount="
                + totalAmount + ", usedAmount=" + usedAmount + ", leftAmount=" + leftAmount
                + ", usedPercent=" + usedPercent + ", leftPercent=" + leftPercent;
    }
    
    @Override
    public boolean checkMemoryStatus()
    {
        MemoryMXBean memoryMXBean = memoryData.getMXBean();
        MemoryUsage memoryUsage = memoryMXBean.getHeapMemoryUsage();
        // "Total" is the heap's max size, or its committed size when the max is undefined.
        totalAmount = memoryUsage.getMax() < 0 ? memoryUsage.getCommitted() : memoryUsage.getMax();
        usedAmount = memoryUsage.getUsed();
        leftAmount = totalAmount - usedAmount;
        // For example, 900 used of 1000 total gives 90.0, which is not above the default
        // threshold of 90.
        usedPercent = (usedAmount * 100.0F / totalAmount);
        leftPercent = (leftAmount * 100.0F / totalAmount);
        if (usedPercent > MemoryMonitorParas.getInstance().getTotalMemoryThreshold())
        {
            leakTime++;
            return false;
        }
        
        leakTime = 0;
        return true;
    }
}
