/*
 * Jetty thread pool that splits work between a core pool, a default request pool and per-path
 * pools from WebTheadPoolMgr. dispatch wraps each job in a logging Runnable and picks a pool by
 * job type: request tasks by path, header tasks and most other jobs to the core pool, and endpoint
 * inner-class jobs to the request pool. Jobs cleared from pool queues reach JobCleanTask through
 * the shared recycle callback, whose thread starts before the pools and stops after them.
 */
package com.huawei.bsp.roa.server.jetty.task;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.util.concurrent.IRecycleTask;
import com.huawei.bsp.util.concurrent.QueueHeadClearHandler;
import com.huawei.bsp.util.concurrent.QueuedThreadPool;
import com.huawei.bsp.util.concurrent.Task;

import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.util.thread.ThreadPool;

public class JettyThreadPool extends AbstractLifeCycle implements ThreadPool {
    private static final OssLog log = OssLogFactory.getLogger(JettyThreadPool.class);

    // thread pool
    private QueuedThreadPool coreThreadPool = new QueuedThreadPool();
    /**
     * Default pool for request tasks with no matching path pool, and for the endpoint's own jobs.
     */
    private QueuedThreadPool requestThreadPool = new QueuedThreadPool();

    private WebTheadPoolMgr poolMgr;

    private RecycleTaskImpl recycleTask = new RecycleTaskImpl();
    private JobCleanTask cleanTask = new JobCleanTask();

    private class RecycleTaskImpl implements IRecycleTask {

        @Override
        public void recycle(Task task) {
            Runnable job = task.getJob();
            if (job == null) {
                return;
            }

            // Only queues the job for the cleaner thread; the job is not run here.
            cleanTask.recycle(job);
        }

    }

    public JettyThreadPool() {
        poolMgr = new WebTheadPoolMgr(recycleTask);

        // The recycler is attached only when a pool's handler is a QueueHeadClearHandler; other
        // handlers get no callback.
        if (coreThreadPool.getHandler() instanceof QueueHeadClearHandler) {
            QueueHeadClearHandler clearHandler = (QueueHeadClearHandler) coreThreadPool.getHandler();
            clearHandler.setRecycle(recycleTask);
        }

        if (requestThreadPool.getHandler() instanceof QueueHeadClearHandler) {
            QueueHeadClearHandler clearHandler = (QueueHeadClearHandler) requestThreadPool.getHandler();
            clearHandler.setRecycle(recycleTask);
        }
    }

    public QueuedThreadPool getRequestThreadPool() {
        return requestThreadPool;
    }

    /**
     * Applies only to the core and default request pools, not to pools held by poolMgr.
     */
    public void setDefaultTimeout(long defaultTimeout) {
        this.requestThreadPool.setDefaultTimeout(defaultTimeout);
        this.coreThreadPool.setDefaultTimeout(defaultTimeout);
    }

    @Override
    protected void doStart() throws Exception {
        // The cleaner starts first so jobs recycled by the starting pools have a consumer.
        cleanTask.start();
        
        this.coreThreadPool.start();
        this.requestThreadPool.start();
    }

    @Override
    protected void doStop() throws Exception {
        this.coreThreadPool.stop();
        poolMgr.stop();
        this.requestThreadPool.stop();
        
        // The cleaner stops last, so it is still running while the pools shut down.
        cleanTask.stop();
    }

    @Override
    public boolean dispatch(final Runnable job) {
        // 用来分发不同线程池的
        Runnable newJob = new Runnable() {

            @Override
            public void run() {
                if (job.toString().startsWith("Idle-org.eclipse.jetty.io.nio.SelectorManager$SelectSet")) {
                    job.run();
                } else 
		{
                    log.debug("web task begin:{}", job);
                    job.run();
                    log.debug("web task end:{}", job);
                }
            }
        };

        if (job instanceof RequestTask) {
            log.debug("dispatch task {} with {}", job, "RequestTask");
            QueuedThreadPool pool = getThreadPool((RequestTask) job);
            return pool.dispatch(newJob);
        } else if (job instanceof HeaderTask) {
            log.debug("dispatch task {} with {}", job, "coreThreadPool");
            return this.coreThreadPool.dispatch(newJob);
        } else if (job.getClass().getName().startsWith("org.eclipse.jetty.io.nio.SelectChannelEndPoint")) {
            // endpoint自身的任务用requestThreadPool
            return this.requestThreadPool.dispatch(newJob);
            // 其他的，还是用coreThreadPool， Idle-org.eclipse.jetty.io.nio.SelectorManager$SelectSet
        } else if (job.toString().startsWith("Idle-org.eclipse.jetty.io.nio.SelectorManager$SelectSet")) {
            // Goes to the core pool like the final branch, only without the debug log.
            return this.coreThreadPool.dispatch(newJob);
        } else {
            log.debug("dispatch task {} with {}", job, "coreThreadPool");
            return this.coreThreadPool.dispatch(newJob);
        }
    }

    /**
     * Example: a null path, or a path poolMgr has no pool for, returns requestThreadPool;
     * otherwise the pool from poolMgr is used.
     */
    private QueuedThreadPool getThreadPool(RequestTask reqTask) {
        String pathInfo = reqTask.getPathInfo();
        // rest path
        if (pathInfo != null) {
            QueuedThreadPool pool = poolMgr.getThreadPool(reqTask);
            if (pool != null) {
                if (log.isInfoEnabled()) {
                    log.info("dispatch path [{}] use pool [{}]", pathInfo, pool);
                }
                return pool;
            }
        }

        if (log.isInfoEnabled()) {
            log.info("dispatch path [{}] use default pool", pathInfo);
        }
        return this.requestThreadPool;
    }

    @Override
    public void join() throws InterruptedException {
        this.coreThreadPool.join();
        this.requestThreadPool.join();
    }

    @Override
    public int getThreads() {
        // Reports fixed values instead of counting threads in either pool.
        return 0;
    }

    @Override
    public int getIdleThreads() {
        return 0;
    }

    @Override
    public boolean isLowOnThreads() {
        return false;
    }

    /**
     * Each setter below changes one pool only; per-path pools keep their own settings.
     */
    public void setCoreMaxThread(int maxThreads) {
        coreThreadPool.setMaxThreads(maxThreads);
    }

    public void setCoreMaxQueued(int maxQueued) {
        coreThreadPool.setMaxQueued(maxQueued);
    }

    public void setRequestMaxThread(int maxThreads) {
        requestThreadPool.setMaxThreads(maxThreads);
    }

    public void setRequestMaxQueued(int maxQueued) {
        requestThreadPool.setMaxQueued(maxQueued);
    }

    public void setCoreName(String name) {
        coreThreadPool.setName(name);
    }

    public void setRequestName(String name) {
        requestThreadPool.setName(name);
    }

    public void setCoreMaxIdleTimeMs(int maxIdleTimeMs) {
        coreThreadPool.setMaxIdleTimeMs(maxIdleTimeMs);
    }

    public void setRequestMaxIdleTimeMs(int maxIdleTimeMs) {
        requestThreadPool.setMaxIdleTimeMs(maxIdleTimeMs);
    }

    public void setCoreDaemon(boolean daemon) {
        coreThreadPool.setDaemon(daemon);
    }

    public void setRequestDaemon(boolean daemon) {
        requestThreadPool.setDaemon(daemon);
    }
}
