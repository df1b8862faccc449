/*
 * ThreadPoolExecutor that wraps each Runnable passed to execute in a DecoratedTask. Each wrapper
 * is bound to a ThreadMonitorService sized by maximumPoolSize and to taskMap. Each constructor
 * creates that service, registers it with the singleton ResourMonitorManager and initializes the
 * manager. taskMap maps the caller's Runnable to its wrapper, so remove can find the queued
 * wrapper. shutdown unregisters the service, and afterExecute logs failures stored in finished
 * futures.
 */
package com.huawei.iccp.monitor.thread.pool;

import com.huawei.iccp.monitor.resource.ResourMonitorManager;
import com.huawei.iccp.monitor.thread.common.DecoratedTask;
import com.huawei.iccp.monitor.thread.common.IMonitorExceptionHandler;
import com.huawei.iccp.monitor.thread.common.ThreadMonitorService;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ThreadPoolExecutorMonitor extends ThreadPoolExecutor
{  
	private static final Logger logger = Logger.getLogger(ThreadPoolExecutorMonitor.class);

	/**
	 * Created in each constructor and shared by every wrapper that execute makes.
	 */
	private ThreadMonitorService threadMonitorService;

	// 定时任务状态映射表
	private Map<Runnable, Runnable> taskMap = new ConcurrentHashMap<Runnable, Runnable>();

    public ThreadPoolExecutorMonitor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue)
    {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		// This constructor has no timeout argument, unlike the other three.
		threadMonitorService = new ThreadMonitorService( maximumPoolSize );
		ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
		resourceMonitor.regResourceMonitorService( threadMonitorService );
		resourceMonitor.initResourceMonitor();
    }

    public ThreadPoolExecutorMonitor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, long timeout)
    {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		threadMonitorService = new ThreadMonitorService( maximumPoolSize, timeout );
		ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
		resourceMonitor.regResourceMonitorService( threadMonitorService );
		resourceMonitor.initResourceMonitor();
    }

	public ThreadPoolExecutorMonitor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, long timeout, IMonitorExceptionHandler monitorExceptionHandler)
	{
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		// The caller's handler is passed on as given.
		threadMonitorService = new ThreadMonitorService(monitorExceptionHandler, maximumPoolSize, timeout);
		ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
		resourceMonitor.regResourceMonitorService( threadMonitorService );
		resourceMonitor.initResourceMonitor();
	}

	/**
	 * @param rejectHandler
	 *        线程池溢出时执行策略
	 * @param timeout
	 *        线程监控超时时间
	 * @param monitorExceptionHandler
	 *        监控异常处理接口。该接口定义监控工具监控到程序超时或异常时执行的动作，该接口的方法将被监控工具异常监控线程执行。
	 */
	public ThreadPoolExecutorMonitor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, RejectedExecutionHandler rejectHandler,
			long timeout, IMonitorExceptionHandler monitorExceptionHandler)
	{
		// Only this constructor passes a rejection handler to the base pool.
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, rejectHandler);
		threadMonitorService = new ThreadMonitorService(monitorExceptionHandler, maximumPoolSize, timeout);
		ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
		resourceMonitor.regResourceMonitorService( threadMonitorService );
		resourceMonitor.initResourceMonitor();
	}

	@Override
	public void execute(Runnable task)
	{
		// A null task is logged and dropped, whereas the base execute would throw
		// NullPointerException.
		if(null == task)
		{
			logger.error("Execute fail: param task is null !");
			return;
		}

		// Tasks given to submit reach this method already wrapped in a FutureTask, so that
		// FutureTask becomes the taskMap key.
		DecoratedTask monitorTask = new DecoratedTask(task, threadMonitorService, taskMap);

		// 将任务对象taskMap管理
		taskMap.put(task, monitorTask);
		try
		{
			// The base pool queues and runs the wrapper, not the caller's task.
			super.execute(monitorTask);
		}
		catch(RuntimeException e)
		{
			// On rejection or any other failure the mapping is undone, the error is logged,
			// and it is rethrown so callers can see that the task did not run.
			taskMap.remove(task);
			logger.error("",e);
			throw e;
		}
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
		// A task with no entry is passed on unchanged.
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
        // The service is unregistered before the pool stops taking new tasks.
        resourceMonitor.unRegResourceMonitorService(threadMonitorService);
        super.shutdown();
    }

	@Override
	protected void afterExecute(Runnable r, Throwable t)
	{
	    super.afterExecute(r, t);
		// Runs only for a Runnable that is also a Future. get is reached only once that Future is
		// done and not cancelled, so it returns at once or rethrows the stored failure for
		// logging.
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
				logger.error("ThreadPoolExecutorMonitor catch Exception", t);
			}
			catch (InterruptedException ie)
			{
				// Restores the interrupt flag that get cleared when it threw.
				Thread.currentThread().interrupt();
			}
		}
	}

	
}
