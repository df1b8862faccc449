/*
 * Checks one JVM memory pool, chosen by a case-insensitive substring of its name, against a
 * minimum free-space threshold. The matching pool bean is looked up in the pool list on first use
 * and cached, and checkMemoryStatus reads its usage, fills the inherited amount and percent
 * fields, and counts consecutive checks with too little free space.
 */
package com.huawei.iccp.monitor.memory;

import java.lang.management.MemoryPoolMXBean;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * description: 按年轻代、年老代、metaspace内存组来做内存检查
 *
 */
class MemoryPoolMXBeanChecker extends MemoryChecker
{
    private static final Logger logger = Logger.getLogger(MemoryPoolMXBeanChecker.class);
    
    private String memoryName = null;
    
    private MemoryPoolMXBean memoryPoolMXBean = null;
    
    public MemoryPoolMXBeanChecker(String p_memoryName)
    {
        this.memoryName = p_memoryName;
    }
    
    public String getMemoryName()
    {
        return memoryName;
    }
    
    @Override
    public String getInfoString()
    {
        return memoryName + " gen memory information : totalAmount="
                + totalAmount + ", usedAmount=" + usedAmount + ", leftAmount=" + leftAmount
                + ", usedPercent=" + usedPercent + ", leftPercent=" + leftPercent;
    }
    
    @Override
    public boolean checkMemoryStatus()
    {
        MemoryPoolMXBean tmpMemPooBean = this.getMemoryPoolMXBean();
        // With no matching pool the check fails without changing the stored amounts or the leak
        // count.
        if (tmpMemPooBean == null)
        {
            logger.warn("MemoryPoolMXBean is null");
            return false;
        }
        
        this.totalAmount = tmpMemPooBean.getUsage().getMax();
        if (this.totalAmount <= 0)
        {
            // When the pool reports no maximum size, 2048 MB (2147483648 bytes) is assumed as its
            // total.
            this.totalAmount = 2048L * 1024 * 1024;
        }
        this.usedAmount = tmpMemPooBean.getUsage().getUsed();
        this.leftAmount = totalAmount - usedAmount;
        this.usedPercent = (usedAmount * 100.0 / totalAmount);
        this.leftPercent = (leftAmount * 100.0 / totalAmount);
        // Bytes left are compared with the byte threshold: a 100 MB pool with 99 MB used leaves 1
        // MB, below the default 2 MB, so the count rises and false is returned.
        if (this.leftAmount < MemoryMonitorParas.getInstance().getGenMemoryThreshold())
        {
            leakTime++;
            return false;
        }
        
        leakTime = 0;
        return true;
    }
    
    /**
     * 获取内存组
     * @return MemoryPoolMXBean
     */
    private MemoryPoolMXBean getMemoryPoolMXBean()
    {
        
        // When no pool matched earlier, the field is still null and the list is searched again on
        // this call.
        if (memoryPoolMXBean != null)
        {
            return memoryPoolMXBean;
        }
        
        List<MemoryPoolMXBean> memoryPoolMXBeanList = memoryData.getPoolMXBean();
        
        for (MemoryPoolMXBean memoryPoolMXBeanTemp : memoryPoolMXBeanList)
        {
            if (isCurrentBean(memoryPoolMXBeanTemp))
            {
                memoryPoolMXBean = memoryPoolMXBeanTemp;
                // The first match wins, so a name that fits several pools uses the earliest one in
                // the list.
                break;
            }
        }
        
        return memoryPoolMXBean;
    }
    
    /**
     * 看一下是不是指定内存池
     * @return 是指定的true，不是false
     */
    private boolean isCurrentBean(MemoryPoolMXBean curMemoryPoolMXBean)
    {
        if (curMemoryPoolMXBean == null)
        {
            logger.error("curMemoryPoolMXBean is null");
            return false;
        }
        
        String beanName = curMemoryPoolMXBean.getName();
        String type = curMemoryPoolMXBean.getType().toString();
        
        logger.warn("Bean name is : " + beanName + ", current name is " + memoryName + ", type is "
                + type);
        // Both names are lowercased before the substring test, so "old" matches a pool named "PS
        // Old Gen" and "metaspace" matches "Metaspace".
        if (beanName != null && beanName.toLowerCase().indexOf(memoryName.toLowerCase()) >= 0)
        {
            logger.warn("Succefully find current bean name : " + beanName);
            return true;
        }
        
        return false;
        
    }
}
