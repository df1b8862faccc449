/*
 * Base for the heap and pool checkers: a subclass's checkMemoryStatus fills these fields from a
 * fresh reading and returns false when over its limit, and the getters expose those last values to
 * the service and the exception handler.
 */
package com.huawei.iccp.monitor.memory;

import com.huawei.iccp.monitor.memory.mxbeanmgr.MemoryMXBeanData;

public abstract class MemoryChecker
{
    protected long totalAmount = 0;
    
    protected long usedAmount = 0;
    
    protected long leftAmount = 0;
    
    protected double usedPercent = 0.0;
    
    protected double leftPercent = 0.0;
    
    /**
     * Counts consecutive failed checks; subclasses increment it on each failure and reset it to 0
     * on a pass.
     */
    protected int leakTime = 0;
    
    protected MemoryMXBeanData memoryData = new MemoryMXBeanData();
    
    protected abstract boolean checkMemoryStatus();
    
    public abstract String getInfoString();
    
    public int getLeakTime()
    {
        return leakTime;
    }
    
    public long getTotalAmount()
    {
        return totalAmount;
    }
    
    public long getUsedAmount()
    {
        return usedAmount;
    }
    
    public double getUsedPercent()
    {
        return usedPercent;
    }
    
    public long getLeaveAmount()
    {
        return leftAmount;
    }
    
    public double getLeavePercent()
    {
        return leftPercent;
    }
}
