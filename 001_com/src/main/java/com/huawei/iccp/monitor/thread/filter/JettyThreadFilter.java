/*
 * Servlet filter that keeps each request-handling thread registered with a ThreadMonitorService
 * while the rest of the filter chain runs. init reads the poolSize and timeout init parameters and
 * builds the service from them. It then registers the service with the singleton
 * ResourMonitorManager and initializes the manager. doFilter registers the current thread before
 * passing the request on and unregisters it afterwards, and destroy unregisters the service.
 * doFilter depends on init having set threadMonitor, which the servlet container ensures by
 * calling init before any request.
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
import org.apache.log4j.Logger;

public class JettyThreadFilter implements Filter
{

    private static final Logger logger = Logger.getLogger(JettyThreadFilter.class);
    

    // 默认工作线程池大小
    private static final int DEFAULT_THREAD_POOL_SIZE = 500;
    
    // 默认超时时间，单位为秒
    private static final long DEFAULT_THREAD_TIMEOUT = 3600;
    
    /**
     * Created once in init and then shared by every request thread and by destroy; it stays null
     * until init runs.
     */
    private ThreadMonitorService threadMonitor;
    
    
    @Override
    public void init(FilterConfig config) throws ServletException
    {
       
        // Starts at the default, so a null or zero-length parameter leaves the pool size at 500.
        int poolSizeValue = DEFAULT_THREAD_POOL_SIZE;
        
        String poolSize = config.getInitParameter("poolSize");
        if(!StringUtils.isEmpty(poolSize))
        {
            try
            {
                // Input such as "abc" or "1.5" throws NumberFormatException and falls back to 500;
                // zero or a negative number parses and is passed on unchanged.
                poolSizeValue = Integer.parseInt(poolSize);
            }
            catch (NumberFormatException e)
            {
                poolSizeValue = DEFAULT_THREAD_POOL_SIZE;
                logger.warn("poolSize is invalid,use default value " + DEFAULT_THREAD_POOL_SIZE);
            }
        }
        long timeoutValue = DEFAULT_THREAD_TIMEOUT;
        String timeout = config.getInitParameter("timeout");
        if(!StringUtils.isEmpty(timeout))
        {
            try
            {
                // The value is taken as seconds, the unit of the 3600 default, and malformed input
                // falls back to that default.
                timeoutValue = Long.parseLong(timeout);
            }
            catch (NumberFormatException e)
            {
                timeoutValue = DEFAULT_THREAD_TIMEOUT;
                logger.warn("timeout is invalid,use default value " + DEFAULT_THREAD_TIMEOUT);
            }
        }
        // Only values that parsed, or the defaults, reach the service.
        threadMonitor = new ThreadMonitorService(poolSizeValue, timeoutValue);
        logger.warn("Jetty thread pool monitor start");
        ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
        // The service is registered before the manager is initialized.
        resourceMonitor.regResourceMonitorService(threadMonitor);
        resourceMonitor.initResourceMonitor();
    }
    
    @Override
    public void destroy()
    {
        ResourMonitorManager resourceMonitor = ResourMonitorManager.getInstance();
        // Unregisters the same instance that init created and registered.
        resourceMonitor.unRegResourceMonitorService(threadMonitor);
    }
    
    
    @Override
    public void doFilter(ServletRequest req, ServletResponse res,
            FilterChain chain) throws IOException, ServletException
    {
        // Registers the container thread that serves this request.
        threadMonitor.regThreadMonitor(Thread.currentThread());
        // The thread is unregistered however the chain completes, a RuntimeException or Error
        // included.
        try
        {
            chain.doFilter(req, res);
        }
        catch (IOException ie)
        {
            // Checked exceptions from the chain are logged and rethrown unchanged, so the
            // container still handles them.
            logger.error("IOException", ie);
            throw ie;
        }
        catch (ServletException se)
        {
            logger.error("ServletException", se);
            throw se;
        }
        finally
        {
            threadMonitor.unRegThreadMonitor(Thread.currentThread());
        }
        
    }
    
   
}
