/*
 * ScheduledThreadPoolExecutor that wraps every task scheduled through schedule,
 * scheduleAtFixedRate or scheduleWithFixedDelay in a DecoratedTask. Each wrapper is given the
 * shared ThreadMonitorService, a timeout and taskMap. Each constructor creates the service sized
 * by corePoolSize, registers it with the singleton ResourMonitorManager and initializes that
 * manager. taskMap maps the caller's Runnable to its wrapper, so that remove can find the wrapper.
 * shutdown unregisters the service before stopping the pool. afterExecute logs failures that
 * finished tasks have stored in their Future.
 */
package com.huawei.iccp.monitor.thread.pool;

import com.huawei.iccp.monitor.resource.ResourMonitorManager;
import com.huawei.iccp.monitor.thread.common.DecoratedTask;
import com.huawei.iccp.monitor.thread.common.IMonitorExceptionHandler;
import com.huawei.iccp.monitor.thread.common.ThreadMonitorExceptionHandler;
import com.huawei.iccp.monitor.thread.common.ThreadMonitorService;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ScheduledExecutorServiceMonitor extends ScheduledThreadPoolExecutor
{
    /**
     * Built in every constructor and shared by all wrappers this executor creates.
     */
    private ThreadMonitorService threadMonitorService;
        
    // 定时任务状态映射表
    private Map<Runnable, Runnable> taskMap = new ConcurrentHashMap<Runnable, Runnable>();
    
    private static final Logger logger = Logger.getLogger(ScheduledExecutorServiceMonitor.class);
    
    /**
     * Timeout in seconds, given to wrappers for one-shot and fixed-delay tasks; fixed-rate tasks
     * compute their own.
     */
    private long timeout;
    
    /**
     * @param corePoolSize
     *        线程池大小
     * @param timeout
     *        心跳检测超时时间，单位为秒
     */
    public ScheduledExecutorServiceMonitor(int corePoolSize, long timeout)
    {
        super(corePoolSize);
        // The first two constructors build their own handler with setIsKillProcess(false), while
        // the last two pass the caller's handler on as given.
        ThreadMonitorExceptionHandler monitorExceptionHandler = new ThreadMonitorExceptionHandler();
        monitorExceptionHandler.setIsKillProcess(false);
        this.threadMonitorService = new ThreadMonitorService(monitorExceptionHandler, corePoolSize);
        this.timeout = timeout;
        ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
        resourceMonitor.regResourceMonitorService(threadMonitorService);
        resourceMonitor.initResourceMonitor();
    }
    
    /**
     * @param corePoolSize
     *        线程池大小
     * @param timeout
     *        心跳检测超时时间，单位为秒
     * @param rejectHandler
     *        线程池溢出策略
     */
    public ScheduledExecutorServiceMonitor(int corePoolSize, long timeout, RejectedExecutionHandler rejectHandler)
    {
        super(corePoolSize, rejectHandler);
        ThreadMonitorExceptionHandler monitorExceptionHandler = new ThreadMonitorExceptionHandler();
        monitorExceptionHandler.setIsKillProcess(false);
        this.threadMonitorService = new ThreadMonitorService(monitorExceptionHandler, corePoolSize);
        this.timeout = timeout;
        ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
        resourceMonitor.regResourceMonitorService(threadMonitorService);
        resourceMonitor.initResourceMonitor();
    }
    
    /**
     * @param corePoolSize
     *        线程池大小
     * @param timeout
     *        心跳检测超时时间，单位为秒
     * @param monitorExceptionHandler
     *        监控异常处理接口。该接口定义监控工具监控到程序超时或异常时执行的动作，该接口的方法将被监控工具异常监控线程执行。
     */
    public ScheduledExecutorServiceMonitor(int corePoolSize, long timeout,
            IMonitorExceptionHandler monitorExceptionHandler)
    {
        super(corePoolSize);
        this.threadMonitorService = new ThreadMonitorService(monitorExceptionHandler, corePoolSize);
        this.timeout = timeout;
        ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
        resourceMonitor.regResourceMonitorService(threadMonitorService);
        resourceMonitor.initResourceMonitor();
    }
    
    /**
     * @param corePoolSize
     *        线程池大小
     * @param timeout
     *        心跳检测超时时间，单位为秒
     * @param monitorExceptionHandler
     *        监控异常处理接口。该接口定义监控工具监控到程序超时或异常时执行的动作，该接口的方法将被监控工具异常监控线程执行。
     * @param rejectHandler
     *        线程池溢出时执行接口
     */
    public ScheduledExecutorServiceMonitor(int corePoolSize, long timeout,
            IMonitorExceptionHandler monitorExceptionHandler, RejectedExecutionHandler rejectHandler)
    {
        super(corePoolSize, rejectHandler);
        this.threadMonitorService = new ThreadMonitorService(monitorExceptionHandler, corePoolSize);
        this.timeout = timeout;
        ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
        resourceMonitor.regResourceMonitorService(threadMonitorService);
        resourceMonitor.initResourceMonitor();
    }
    
    
    
    @Override
    public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit)
    {
        // A task scheduled twice overwrites its earlier taskMap entry, so remove can only reach
        // the latest wrapper.
        DecoratedTask monitorTask = new DecoratedTask(task, threadMonitorService, timeout, taskMap,
                0);
        taskMap.put(task, monitorTask);
        // The wrapper, not the caller's task, is what the base class queues and runs.
        return super.schedule(monitorTask, delay, unit);
    }
    
    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable task,
            long initialDelay, long period, TimeUnit unit)
    {
        // This local hides the field, and the timeout comes from the period. convert truncates, so
        // a 500 ms period gives 0, which becomes 1 and then 2 seconds after doubling. A 30 s
        // period gives 60 seconds.
        long timeout = TimeUnit.SECONDS.convert(period, unit);
        if(0 == timeout)
        {
            timeout = 1;
        }
        DecoratedTask monitorTask = new DecoratedTask(task, threadMonitorService, timeout*2, taskMap,
                1);
        taskMap.put(task, monitorTask);
        return super.scheduleAtFixedRate(monitorTask, initialDelay,
                period, unit);
    }
    
    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task,
            long initialDelay, long delay, TimeUnit unit)
    {
        // Unlike the fixed-rate case, the delay does not change the timeout; the constructor's
        // timeout is used.
        DecoratedTask monitorTask = new DecoratedTask(task, threadMonitorService, timeout, taskMap,
                1);
        taskMap.put(task, monitorTask);
        return super.scheduleWithFixedDelay(monitorTask, initialDelay,
                delay, unit);
    }

    @Override
    public boolean remove(Runnable task)
	{
		if(null == task)
		{
			logger.error("Remove fail: param task is null !");
			return false;
		}
		
		// If a wrapper is found, its mapping is dropped and the wrapper is removed from the queue.
		// Otherwise the argument is passed on as is, which allows removal by a queued object.
		Runnable decoratedTask = taskMap.get(task);
		if(null != decoratedTask)
		{
			taskMap.remove(task);
			return super.remove(decoratedTask);
		}
		
		return super.remove(task);
	}
    
    @Override
    public void shutdown()
    {
        ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
        // The service is unregistered first, and then the executor stops taking new tasks.
        resourceMonitor.unRegResourceMonitorService(threadMonitorService);
        super.shutdown();
    }
    
    @Override
    protected void afterExecute(Runnable r, Throwable t)
    {
        super.afterExecute(r, t);
        // A task wrapped in a Future stores its exception, so t arrives null. get on a done,
        // non-cancelled future rethrows that exception as ExecutionException so it can be logged.
        // isDone is checked first, so get never blocks. A periodic task that ran normally is not
        // done, so only failed periodic runs reach get.
        if (t == null && r instanceof Future)
        {
           
            try
            {
                Future<?> future = (Future<?>) r;
                if (future.isDone() && !future.isCancelled())
                {
                    future.get();
                }
            }
            catch (CancellationException ce)
            {
                t = ce;
                logger.error("Task has been cancelled", t);
            }
            catch (ExecutionException ee)
            {
                t = ee;
                logger.error("ScheduledExecutorServiceMonitor catch Exception", t);
            }
            catch (InterruptedException ie)
            {
                // Restores the interrupt flag that get cleared when it threw.
                Thread.currentThread().interrupt();
            }
        }
    }
    
}
