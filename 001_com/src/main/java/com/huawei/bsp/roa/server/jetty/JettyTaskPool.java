/*
 * A queued thread pool that also listens for memory-threshold changes and refuses new jobs while
 * usage is over the threshold. onMemLimitChg records the latest state. Both overridden dispatch
 * overloads check it first and return false without queueing when it is MEM_THRESHOLD_EXCEEDED;
 * otherwise they defer to the parent pool.
 */
package com.huawei.bsp.roa.server.jetty;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.util.concurrent.QueuedThreadPool;
import com.huawei.bsp.util.memdetect.MemThresholdState;
import com.huawei.bsp.util.memdetect.MemUsageThresholdLis;

import org.eclipse.jetty.util.thread.ThreadPool;

public class JettyTaskPool extends QueuedThreadPool implements MemUsageThresholdLis, ThreadPool
{

    private static final OssLog log = OssLogFactory.getLogger(JettyTaskPool.class);

    /**
     * Null until the first notification, so jobs are accepted until a state is reported.
     */
    private MemThresholdState state;

    public JettyTaskPool(int maxThreads, int maxQueued)
    {
        super(maxThreads, maxQueued);
    }

    /* (non-Javadoc)
     * @see com.huawei.bsp.util.memdetect.MemUsageThresholdLis#onMemLimitChg(com.huawei.bsp.util.memdetect.MemThresholdState)
     */
    @Override
    public void onMemLimitChg(MemThresholdState meMorystate)
    {
        this.state = meMorystate;

    }

    /* (non-Javadoc)
     * @see com.huawei.bsp.util.concurrent.QueuedThreadPool#dispatch(java.lang.Runnable, long)
     */
    @Override
    public boolean dispatch(Runnable job, long timeout)
    {
        // A refused job is only logged here; running it elsewhere is left to the caller that sees
        // false.
        if (state == MemThresholdState.MEM_THRESHOLD_EXCEEDED)
        {
            log.warn("Memory is lowest and reject the new ROA request:" + job.toString());
            return false;
        }

        return super.dispatch(job, timeout);
    }

    /* (non-Javadoc)
     * @see com.huawei.bsp.util.concurrent.QueuedThreadPool#dispatch(java.lang.Runnable, long, boolean)
     */
    @Override
    public boolean dispatch(Runnable job, long timeout, boolean isReserve)
    {
        if (state == MemThresholdState.MEM_THRESHOLD_EXCEEDED)
        {
            log.warn("Memory is lowest and reject the new ROA request:" + job.toString());
            return false;
        }

        return super.dispatch(job, timeout, isReserve);
    }

}
