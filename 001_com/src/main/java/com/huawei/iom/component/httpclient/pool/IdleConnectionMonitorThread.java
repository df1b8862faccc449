/*
 * Runs a background loop that prunes one connection manager's pool on a fixed period. It reads the
 * period and the idle limit from the shared pool config on every pass. Each pass first waits, then
 * runs its three cleanups in order. Any exception from a pass is logged, and the loop keeps going.
 */
package com.huawei.iom.component.httpclient.pool;

import com.huawei.iom.component.httpclient.pool.conn.CustomHttpClientConnectionManager;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdleConnectionMonitorThread extends Thread
{
    private static final Logger log = LoggerFactory.getLogger(IdleConnectionMonitorThread.class);
    
    private final CustomHttpClientConnectionManager connMgr;
    
    private volatile boolean shutdown;
    
    private final PoolConfigBean poolConfigbean;
    
    public IdleConnectionMonitorThread(CustomHttpClientConnectionManager connMgr, PoolConfigBean poolConfigbean)
    {
        super();
        this.connMgr = connMgr;
        this.poolConfigbean = poolConfigbean;
    }
    
    @Override
    public void run()
    {
        while (!shutdown)
        {
            try
            {
                synchronized (this)
                {
                    // Waits on this thread's own monitor for connMonitorPeriod milliseconds, and
                    // shutdown() notifies the same monitor to cut the wait short. A period of 0
                    // waits until that notify arrives.
                    wait(poolConfigbean.getConnMonitorPeriod());
                }
                
                // Close expired connections
                connMgr.closeExpiredConnections();
                // Close connections that have been idle longer than poolConfigbean.getIdleConnTimeout()
                connMgr.closeIdleConnections(poolConfigbean.getIdleConnTimeout(), TimeUnit.MILLISECONDS);
                // Close tracked connections not updated within the idle timeout
                connMgr.closeExpiredConnections(poolConfigbean.getIdleConnTimeout(), TimeUnit.MILLISECONDS);
                log.info("== CloseIdleConnections of {} ==", poolConfigbean.getPoolName());
            }
            catch (Exception ex)
            {
                log.error("Exception: " + ex.getCause());
            }
        }
    }
    
    /**
     * shutdown the thread.
     */
    public void shutdown()
    {
        log.error("== monitor thread of {} stop ==", poolConfigbean.getPoolName());
        
        // The flag is set before the notify, so the woken loop finishes its current cleanup pass
        // and then exits at the next check of the volatile flag.
        shutdown = true;
        synchronized (this)
        {
            notifyAll();
        }
    }
}
