/*
 * Configures the shared memory monitor from constructor arguments, registers it and starts the
 * resource monitor manager, and unregisters it when the bean is destroyed.
 */
package com.huawei.iccp.monitor.bean;

import com.huawei.iccp.monitor.memory.MemoryMonitorService;
import com.huawei.iccp.monitor.resource.ResourMonitorManager;

import javax.annotation.PreDestroy;

public class DefaultMemoryMonitor
{
    
    private ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
    
    private MemoryMonitorService memoryMonitorService = MemoryMonitorService.getInstance();
    
    /**
     * setThreshold receives totalMemThreshold, totalMemLeakTime, genMemThreshold and
     * genMemLeakTime in that order. This differs from the constructor's parameter order, so
     * arguments are matched by name and not by position.
     */
    public DefaultMemoryMonitor(int memoryMonitorPeriod, long totalMemThreshold, long genMemLeakTime,
        long totalMemLeakTime, long genMemThreshold)
    {
        memoryMonitorService.setMonitorPeriod(memoryMonitorPeriod);
        memoryMonitorService.setThreshold(totalMemThreshold, totalMemLeakTime, genMemThreshold, genMemLeakTime);
        resourceMonitor.regResourceMonitorService(memoryMonitorService);
        resourceMonitor.initResourceMonitor();
    }
    
    @PreDestroy
    public void destroy()
    {
        resourceMonitor.unRegResourceMonitorService(memoryMonitorService);
    }
    
}
