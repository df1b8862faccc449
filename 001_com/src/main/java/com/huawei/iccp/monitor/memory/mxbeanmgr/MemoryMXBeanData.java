/*
 * Returns the JVM's memory MXBean and its memory pool MXBeans directly from ManagementFactory,
 * narrowing the interface's wildcard and Object return types to the concrete platform types.
 */
package com.huawei.iccp.monitor.memory.mxbeanmgr;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.util.List;

/**
 * Memory 的数据
 *
 */
public class MemoryMXBeanData implements IMXBeanData
{
    
    @Override
    public List<MemoryPoolMXBean> getPoolMXBean()
    {
        return ManagementFactory.getMemoryPoolMXBeans();
    }
    
    @Override
    public MemoryMXBean getMXBean()
    {
        return ManagementFactory.getMemoryMXBean();
    }

}
