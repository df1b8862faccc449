/*
 * Entry of the pool's queue that never changes after construction; its clock starts when dispatch
 * builds it, just before taking the pool lock.
 */
package com.huawei.bsp.util.concurrent;

/**
 * 线程池队列中的一个任务：作业、入队时间和等待超时
 */
public class Task
{
    private final Runnable job;

    private final long timeout;

    private final long enqueueTime = System.currentTimeMillis();

    public Task(Runnable job, long timeout)
    {
        this.job = job;
        this.timeout = timeout;
    }

    public Runnable getJob()
    {
        return job;
    }

    /**
     * @return 在队列中等待的时间是否已超过超时时间
     */
    public boolean isTimeout()
    {
        // Zero or negative means no limit; with timeout 500 and 600 ms waited this gives true.
        return timeout > 0 && System.currentTimeMillis() - enqueueTime > timeout;
    }

    @Override
    public String toString()
    {
        return "Task[" + job + "]";
    }
}
