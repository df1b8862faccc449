/*
 * Callback that receives each task dropped through a QueueClearHandler.
 */
package com.huawei.bsp.util.concurrent;

/**
 * 回收被线程池丢弃（队列满或等待超时）的任务
 */
public interface IRecycleTask
{
    void recycle(Task task);
}
