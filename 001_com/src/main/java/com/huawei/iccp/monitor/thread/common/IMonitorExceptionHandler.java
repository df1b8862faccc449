package com.huawei.iccp.monitor.thread.common;

import java.util.Map;

/**
 * 监控异常处理统一接口
 * 
 */
public interface IMonitorExceptionHandler
{
    /**
     * 监控异常处理函数
     * 
     * @param timeoutThreadMap
     *            超时线程集合
     * @param timeoutNum
     *            超时线程个数
     * @param timeoutRatio
     *            超时线程占总线程的百分比
     */
    void handle(Map<Thread, ThreadProperty> timeoutThreadMap, int timeoutNum, float timeoutRatio);
}
