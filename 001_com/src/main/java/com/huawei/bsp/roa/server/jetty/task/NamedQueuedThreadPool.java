/*
 * Queued thread pool whose text form starts with its name and a dash, so log lines show which pool
 * is meant.
 */
package com.huawei.bsp.roa.server.jetty.task;

import com.huawei.bsp.util.concurrent.QueuedThreadPool;

public class NamedQueuedThreadPool extends QueuedThreadPool
{
    public NamedQueuedThreadPool(int maxThreadSize, int maxQueueSize)
    {
        super(maxThreadSize, maxQueueSize);
    }

     
    public String toString()
    {
        return getName() + "-" + super.toString();
    }
}
