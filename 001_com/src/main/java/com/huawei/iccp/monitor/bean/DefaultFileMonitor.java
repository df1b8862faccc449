/*
 * Configures the shared file-handle monitor from constructor arguments, registers it and starts
 * the resource monitor manager, and unregisters it when the bean is destroyed.
 */
package com.huawei.iccp.monitor.bean;

import com.huawei.iccp.monitor.file.FileMonitorService;
import com.huawei.iccp.monitor.resource.ResourMonitorManager;

import javax.annotation.PreDestroy;

public class DefaultFileMonitor
{
    
    private ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
    
    private FileMonitorService fileMonitorService = FileMonitorService.getInstance();
    
    /**
     * The setters return false for non-positive values, and that result is ignored here, so such
     * arguments leave the earlier settings in force (10 minutes and 1024 handles by default).
     */
    public DefaultFileMonitor(int fileMonitorPeriod, long handlerLeakThreshold, long handlerLeakTime)
    {
        fileMonitorService.setMonitorPeriod(fileMonitorPeriod);
        fileMonitorService.setThreshold(handlerLeakThreshold, handlerLeakTime);
        resourceMonitor.regResourceMonitorService(fileMonitorService);
        resourceMonitor.initResourceMonitor();
    }
    
    @PreDestroy
    public void destroy()
    {
        resourceMonitor.unRegResourceMonitorService(fileMonitorService);
    }
    
}
