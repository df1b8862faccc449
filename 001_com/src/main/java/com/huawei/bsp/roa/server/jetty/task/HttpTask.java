/*
 * Base task keeping a start time and a timeout in milliseconds; a timeout of 0 never expires.
 */
package com.huawei.bsp.roa.server.jetty.task;

public abstract class HttpTask implements Runnable, Timeoutable {
    
    private long timeoutMs = 0;
    private long startTime = 0;


    public void setStartTimeMs(long startTimeMs) {
        this.startTime = startTimeMs;
    }
   
    public boolean isTimeout(long nowMs) {
        if (timeoutMs == 0) {
            return false;
        }
        
        // Example: start 1000, timeout 500: now 1500 is not timed out, now 1501 is.
        if (nowMs - startTime > timeoutMs) {
            return true;
        } 
	else {
            return false;
        }
    }

    public void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}
