package com.huawei.iccp.monitor.resource;

/**
 * 资源监控接口，所有需要资源监控的对象，均需要继承该接口
 */
public interface IResourceMonitor
{
    /**
     * 定时监控
     */
    void monitor();
    
    /**
     * 获取监控信息
     * 
     * @return 监控资源信息
     */
    String getResourceMonitorInfo();
}
