package com.huawei.iccp.monitor.memory;

/**
 * Called by the monitor service once a checker has stayed over its limit for enough consecutive
 * checks.
 */
public interface IMonitorExceptionHandler
{
    /** 
     * 内存监控异常处理函数
     * @param memoryName 名称
     * @param memoryChecker 异常的JVM pool内存组对象
     */
    void handle(String memoryName, MemoryChecker memoryChecker);
}
