/*
 * Keeps per-thread timing state whose two values use different units, so a deadline is startTime +
 * timeout * 1000: a start of 10000 ms with a timeout of 5 s gives 15000 ms.
 */
package com.huawei.iccp.monitor.thread.common;

/**
 * 被监控线程的属性：开始时间(毫秒)、超时时长(秒)和已检测到的超时次数
 * 
 */
public class ThreadProperty
{
    // 线程开始运行的时间,毫秒
    private long startTime;
    
    // 超时时长,秒; 0表示不检测
    private long timeout;
    
    // 检测到超时的次数
    private int timeoutNum = 0;
    
    /**
     * 构造函数
     * 
     * @param startTime 开始时间,毫秒
     * @param timeout 超时时长,秒
     */
    public ThreadProperty(long startTime, long timeout)
    {
        this.startTime = startTime;
        this.timeout = timeout;
    }
    
    public long getStarttime()
    {
        return startTime;
    }
    
    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }
    
    public long getTimeout()
    {
        return timeout;
    }
    
    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }
    
    /**
     * 超时次数加一
     */
    public void addTimeoutNum()
    {
        // The count only grows; neither setter resets it, so it keeps counting after a new start
        // time is set.
        timeoutNum++;
    }
    
    public int getTimeoutNum()
    {
        return timeoutNum;
    }
}
