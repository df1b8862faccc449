/*
 * Base of the full-queue policies: QueuedThreadPool calls onQueueFull under its lock, and both
 * these policies and the pool's timeout path hand discarded tasks to drop.
 */
package com.huawei.bsp.util.concurrent;

import java.util.Deque;

/**
 * 队列满时的处理策略；被丢弃的任务交给回收器
 */
public abstract class QueueClearHandler
{
    /**
     * Optional; while null, drop just forgets the task.
     */
    private IRecycleTask recycle;

    public void setRecycle(IRecycleTask recycle)
    {
        this.recycle = recycle;
    }

    /**
     * 队列已满时调用（持有线程池的锁）
     *
     * @param queue 等待队列
     * @param task 新任务
     * @return 新任务是否可以入队
     */
    protected abstract boolean onQueueFull(Deque<Task> queue, Task task);

    /**
     * 丢弃任务，有回收器时交给回收器
     */
    protected void drop(Task task)
    {
        if (recycle != null)
        {
            recycle.recycle(task);
        }
    }
}
