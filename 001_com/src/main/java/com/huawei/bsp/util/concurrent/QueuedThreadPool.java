/*
 * Bounded-queue thread pool: dispatch wraps each job in a Task, queues it under the shared lock
 * and starts a worker when idle workers cannot cover the queue and maxThreads allows. Workers loop
 * on take, which waits on the same lock for up to maxIdleTimeMs; a task found past its timeout
 * goes to handler.drop instead of running. The queue, threads, idleThreads and threadId are only
 * touched under lock, and lock.notifyAll links dispatch, stop, worker exit and join. start must
 * come before dispatch; stop clears the queue and interrupts workers, after which join returns
 * once every worker has left.
 */
package com.huawei.bsp.util.concurrent;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * 有界队列的线程池：线程按需创建到最大线程数，空闲超时后退出；队列满时由QueueClearHandler决定
 * 丢弃哪个任务，在队列中等待超过超时时间的任务不再执行而被丢弃。
 */
public class QueuedThreadPool
{
    private static final int DEFAULT_MAX_THREADS = 20;

    private static final int DEFAULT_MAX_QUEUED = 1000;

    private static final int DEFAULT_MAX_IDLE_MS = 60000;

    private OssLog log = OssLogFactory.getLogger(QueuedThreadPool.class);

    private final Object lock = new Object();

    private final Deque<Task> queue = new ArrayDeque<Task>();

    private final Set<Thread> threads = new HashSet<Thread>();

    private String name = "qtp" + hashCode();

    private int maxThreads;

    private int maxQueued;

    private int maxIdleTimeMs = DEFAULT_MAX_IDLE_MS;

    /**
     * Used by dispatch(job); zero, the initial value, means tasks never time out, since
     * Task.isTimeout needs a positive limit.
     */
    private long defaultTimeout;

    private boolean daemon;

    private QueueClearHandler handler = new QueueHeadClearHandler();

    /**
     * Volatile so isStarted can read it without the lock; stop writes it under the lock so waiting
     * workers see the change.
     */
    private volatile boolean started;

    /**
     * Workers currently parked in lock.wait inside take; dispatch compares it with the queue
     * length to decide on a new thread.
     */
    private int idleThreads;

    /**
     * Only feeds thread names, giving name-0, name-1 and so on.
     */
    private int threadId;

    public QueuedThreadPool()
    {
        this(DEFAULT_MAX_THREADS, DEFAULT_MAX_QUEUED);
    }

    public QueuedThreadPool(int maxThreads, int maxQueued)
    {
        this.maxThreads = maxThreads;
        this.maxQueued = maxQueued;
    }

    public void start()
    {
        started = true;
    }

    /**
     * 停止接收任务，丢弃排队的任务并中断工作线程
     */
    public void stop()
    {
        synchronized (lock)
        {
            started = false;
            // Tasks still queued are discarded here without reaching the handler or its recycler.
            queue.clear();
            for (Thread thread : threads)
            {
                // Wakes workers blocked in take, which then return null, and sets the interrupt
                // flag of workers busy in a job.
                thread.interrupt();
            }
            lock.notifyAll();
        }
    }

    public boolean isStarted()
    {
        return started;
    }

    /**
     * 等待所有工作线程结束
     */
    public void join() throws InterruptedException
    {
        synchronized (lock)
        {
            // Returns only after stop and after each worker has removed itself; while the pool is
            // started it keeps waiting.
            while (started || !threads.isEmpty())
            {
                lock.wait();
            }
        }
    }

    public boolean dispatch(Runnable job)
    {
        return dispatch(job, defaultTimeout);
    }

    public boolean dispatch(Runnable job, long timeout)
    {
        return dispatch(job, timeout, false);
    }

    /**
     * 分发任务
     *
     * @param job 作业
     * @param timeout 在队列中最多等待的毫秒数，小于等于0为不限
     * @param isReserve 为true时队列满也入队（保留任务）
     * @return 是否已接收
     */
    public boolean dispatch(Runnable job, long timeout, boolean isReserve)
    {
        if (job == null)
        {
            return false;
        }
        Task task = new Task(job, timeout);
        synchronized (lock)
        {
            if (!started)
            {
                log.warn("{} is not started, refuse job {}", name, job);
                return false;
            }
            // Short-circuit order matters: reserve skips the capacity check, and the handler runs
            // only when the queue is full. With maxQueued 2 and 2 queued, the default head handler
            // drops the older task and the queue is back at 2 after addLast.
            if (!isReserve && queue.size() >= maxQueued && !handler.onQueueFull(queue, task))
            {
                log.warn("{} queue is full, refuse job {}", name, job);
                return false;
            }
            queue.addLast(task);
            // At most one new thread per dispatch: with 1 idle worker, 2 queued tasks and 3 of 20
            // threads a fourth starts; at maxThreads the task just waits in the queue.
            if (idleThreads < queue.size() && threads.size() < maxThreads)
            {
                newThread();
            }
            lock.notifyAll();
        }
        return true;
    }

    private void newThread()
    {
        Thread thread = new Thread(new Worker(), name + "-" + (threadId++));
        thread.setDaemon(daemon);
        // Registered before start so the worker's finally block always finds itself in the set.
        threads.add(thread);
        thread.start();
    }

    private class Worker implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                Task task;
                while ((task = take()) != null)
                {
                    // Waiting time counts from Task construction, so a task can expire while
                    // queued and is dropped once dequeued.
                    if (task.isTimeout())
                    {
                        log.warn("{} drop timeout job {}", name, task.getJob());
                        handler.drop(task);
                        continue;
                    }
                    try
                    {
                        task.getJob().run();
                    }
                    catch (Throwable t)
                    {
                        log.error(name + " job failed", t);
                    }
                    // Clears any interrupt left by the job or by stop, so the next lock.wait does
                    // not throw at once and end a worker that could keep serving.
                    Thread.interrupted();
                }
            }
            finally
            {
                synchronized (lock)
                {
                    // The notifyAll lets join see the shrinking set.
                    threads.remove(Thread.currentThread());
                    lock.notifyAll();
                }
            }
        }

        /**
         * @return 下一个任务；线程池停止或空闲超时时为null
         */
        private Task take()
        {
            synchronized (lock)
            {
                // Taken once, so repeated wakeups with an empty queue share one idle budget: with
                // 60000 ms, a wake after 20000 ms waits only 40000 more. A maxIdleTimeMs of zero
                // or less makes an idle worker exit at once.
                long idleSince = System.currentTimeMillis();
                while (started && queue.isEmpty())
                {
                    long wait = maxIdleTimeMs - (System.currentTimeMillis() - idleSince);
                    if (wait <= 0)
                    {
                        return null;
                    }
                    idleThreads++;
                    try
                    {
                        lock.wait(wait);
                    }
                    catch (InterruptedException e)
                    {
                        return null;
                    }
                    finally
                    {
                        // Decremented in finally so the count stays right when the wait is
                        // interrupted.
                        idleThreads--;
                    }
                }
                // After stop the worker gets null even if tasks remain.
                return started ? queue.pollFirst() : null;
            }
        }
    }

    public int getThreads()
    {
        synchronized (lock)
        {
            return threads.size();
        }
    }

    public int getIdleThreads()
    {
        synchronized (lock)
        {
            return idleThreads;
        }
    }

    /**
     * @return 线程已满且空闲线程不够处理排队任务
     */
    public boolean isLowOnThreads()
    {
        synchronized (lock)
        {
            return threads.size() >= maxThreads && idleThreads <= queue.size();
        }
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setMaxThreads(int maxThreads)
    {
        this.maxThreads = maxThreads;
    }

    public void setMaxQueued(int maxQueued)
    {
        this.maxQueued = maxQueued;
    }

    public void setDefaultTimeout(long defaultTimeout)
    {
        this.defaultTimeout = defaultTimeout;
    }

    public void setMaxIdleTimeMs(int maxIdleTimeMs)
    {
        this.maxIdleTimeMs = maxIdleTimeMs;
    }

    public void setDaemon(boolean daemon)
    {
        this.daemon = daemon;
    }

    public void setLog(OssLog log)
    {
        this.log = log;
    }

    public QueueClearHandler getHandler()
    {
        return handler;
    }

    public void setHandler(QueueClearHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public String toString()
    {
        synchronized (lock)
        {
            return name + "{threads=" + threads.size() + ",idle=" + idleThreads + ",queued=" + queue.size() + "/"
                + maxQueued + ",max=" + maxThreads + "}";
        }
    }
}
