/*
 * Wraps every job dispatched to the Jetty pool so that a job throwing anything is logged and the
 * owning HttpRest is flagged to rebuild its client before the next request. The rebuild creates a
 * new pool, so each pool instance raises the flag at most once.
 */
package com.huawei.bsp.roa.util.restclient;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import org.eclipse.jetty.util.thread.QueuedThreadPool;

/**
 * 线程池扩展类。如果线程池中的线程由于出现异常而停止了，则创建新的 client
 *
 */
public class QueuedThreadPoolExt extends QueuedThreadPool {
    private static final Logger LOG = OssLogFactory.getLogger(QueuedThreadPoolExt.class);
    private final Object setLock = new Object();
    private HttpRest owner;

    // 标记是否设置了 client 标记，这样可以控制在同一批线程遭遇异常的时候只设置一次该标记。
    private boolean set = false;

    public QueuedThreadPoolExt(HttpRest rest, int size) {
        super(size);

        owner = rest;
    }

    @Override
    public boolean dispatch(final Runnable job) {
        Runnable newJob = new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } catch (Throwable e) {
                    LOG.error("client job error: " + hashCode(), e);
                    // The lock and the set field make concurrent failures call setNeedCreateNew
                    // only once for this pool.
                    synchronized (setLock) {
                        if (!set) {
                            owner.setNeedCreateNew();
                        }
                        set = true;
                    }

                }
            }
        };
        return super.dispatch(newJob);
    }

}
