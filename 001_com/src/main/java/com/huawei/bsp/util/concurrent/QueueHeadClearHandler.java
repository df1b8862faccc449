/*
 * Oldest-first eviction: frees a slot by dropping the queue head, then always lets the new task
 * in.
 */
package com.huawei.bsp.util.concurrent;

import java.util.Deque;

/**
 * 队列满时丢弃队头（最早的）任务，新任务入队
 */
public class QueueHeadClearHandler extends QueueClearHandler
{
    @Override
    protected boolean onQueueFull(Deque<Task> queue, Task task)
    {
        Task head = queue.pollFirst();
        if (head != null)
        {
            drop(head);
        }
        return true;
    }
}
