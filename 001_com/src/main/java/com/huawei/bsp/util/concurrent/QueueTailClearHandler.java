/*
 * Reject-new policy: the queue stays as is and dispatch refuses the incoming task, which never
 * reaches the recycler.
 */
package com.huawei.bsp.util.concurrent;

import java.util.Deque;

/**
 * 队列满时拒绝新任务（队尾）
 */
public class QueueTailClearHandler extends QueueClearHandler
{
    @Override
    protected boolean onQueueFull(Deque<Task> queue, Task task)
    {
        return false;
    }
}
