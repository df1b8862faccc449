/*
 * Process-wide counter of open web connections, compared against a limit to decide whether to
 * throttle; increment, decrement and reset change the count atomically.
 */
package com.huawei.bsp.roa.server.jetty.ext;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 *	web连接限流计数器
 *
 */
public final class WebConnectionCounter {
    private static WebConnectionCounter instance = null;
    
    private final AtomicInteger currentCount = new AtomicInteger();
    
    private int connectionLimite = Integer.valueOf("2000");
    
    private WebConnectionCounter() {
        currentCount.set(0);
    }
    
    public static synchronized WebConnectionCounter getInstance() {
        if (instance == null) {
            instance = new WebConnectionCounter();
        }
        return instance;
    }
    
    public void setConnnectLimit(int num) {
        //增加检查
        if (num >= 0 && num <= 4096) {
            connectionLimite = num;
        } else 
	{
            return;
        }
    }
    
    public void decrement() {
        currentCount.decrementAndGet();
    }
    
    public void increment() {
        currentCount.incrementAndGet();
    }
    
    public boolean connectionLimited() {
        // A limit of 0 disables the check; with limit 2000, a count of 2000 is allowed and 2001 is
        // limited.
        if (connectionLimite > 0 && currentCount.get() > connectionLimite) {
            return true;
        } 
	else 
	{
            return false;
        }
    }
    
    public String toString() {
        return "current count:" + currentCount.get() + ", connection limit:" + connectionLimite;
    }

    public void reset() {
        currentCount.set(0);
    }
}
