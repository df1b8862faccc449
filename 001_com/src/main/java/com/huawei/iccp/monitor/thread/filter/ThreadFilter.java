/*
 * Servlet filter that ties each request thread to a ThreadMonitorService for the length of the
 * filter chain, and logs through slf4j. init builds the service from the poolSize and timeout init
 * parameters, with defaults of 500 and 3600. It registers the service with the singleton manager
 * and initializes that manager. doFilter wraps the chain in the private regThread and unRegThread
 * helpers, and destroy unregisters the service.
 */
package com.huawei.iccp.monitor.thread.filter;

import com.huawei.iccp.monitor.resource.ResourMonitorManager;
import com.huawei.iccp.monitor.thread.common.ThreadMonitorService;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadFilter implements Filter
{
	// 打印运行日志
	private static final Logger log = LoggerFactory.getLogger(
			ThreadFilter.class);

	private static final int DEFAULT_THREAD_POOL_SIZE = 500;

	private static final long DEFAULT_THREAD_TIMEOUT = 3600;

	/**
	 * The singleton is fetched once, when the filter object is constructed, and init and destroy
	 * reuse it.
	 */
	private ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();

	private ThreadMonitorService threadMonitor;

	@Override
	public void init(FilterConfig config) throws ServletException
	{

		int poolSizeValue = DEFAULT_THREAD_POOL_SIZE;

		String poolSize = config.getInitParameter("poolSize");
		// A null or zero-length parameter keeps the default of 500.
		if (!StringUtils.isEmpty(poolSize))
		{
			try
			{
				poolSizeValue = Integer.parseInt(poolSize);
			}
			catch (NumberFormatException e)
			{
				poolSizeValue = DEFAULT_THREAD_POOL_SIZE;
				// The value was reset just above, so the logged number is always the default.
				log.warn("tomcat thread pool size parameter is invalid, default value {} will be used.", poolSizeValue);
			}
		}
		long timeoutValue = DEFAULT_THREAD_TIMEOUT;
		String timeout = config.getInitParameter("timeout");
		if (!StringUtils.isEmpty(timeout))
		{
			try
			{
				// A malformed timeout is logged at error level, while a malformed pool size above
				// is logged at warn.
				timeoutValue = Long.parseLong(timeout);
			}
			catch (NumberFormatException e)
			{
				timeoutValue = DEFAULT_THREAD_TIMEOUT;
				log.error("tomcat thread timeout parameter is invalid, default value {} will be used.", timeoutValue);
			}
		}
		threadMonitor = new ThreadMonitorService(poolSizeValue, timeoutValue);
		resourceMonitor.regResourceMonitorService( threadMonitor );
		resourceMonitor.initResourceMonitor();
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException
	{
		// Registration comes before the try, so the finally block unregisters only a thread that
		// was registered.
		regThread();
		// The thread is unregistered however the chain completes; IOException and
		// ServletException are logged before being rethrown.
		try
		{
			chain.doFilter(req, res);
		}
		catch (IOException ie)
		{
			log.error("IOException", ie);
			throw ie;
		}
		catch (ServletException se)
		{
			log.error("ServletException", se);
			throw se;
		}
		finally
		{
			unRegThread();
		}
	}

	/**
	 * Both helpers read Thread.currentThread(), so within one doFilter call they act on the same
	 * thread.
	 */
	private void regThread(){
		Thread thread = Thread.currentThread();
		threadMonitor.regThreadMonitor( thread );
	}

	private void unRegThread(){
		Thread thread = Thread.currentThread();
		threadMonitor.unRegThreadMonitor(thread);
	}

	@Override
	public void destroy()
	{
		// Unregisters the service that init created; until init runs this field is null.
		resourceMonitor.unRegResourceMonitorService(threadMonitor);
	}

	
}
