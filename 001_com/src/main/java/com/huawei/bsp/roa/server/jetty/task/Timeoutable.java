package com.huawei.bsp.roa.server.jetty.task;

public interface Timeoutable {
    
    /**
     * 
     * 是否超时
     * @param nowMs
     * @return
     * 
     */
    public boolean isTimeout(long nowMs);
    
    public void setStartTimeMs(long startTimeMs);
    
    /***
     * 
     * 设置超时时间，毫秒；0为不超时；
     * @param timeoutMs
     * 
     */
    public void setTimeoutMs(long timeoutMs);
    
    /**
     * 
     * 超时回退，比如清理资源或其他操作；
     * 原则上应设计成幂等操作
     * 
     */
    public void cancel();
}
