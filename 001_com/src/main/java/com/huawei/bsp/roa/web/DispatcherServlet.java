/*
 * Dispatches REST requests for one named instance: each verb handler finds a RestRegisterItem by
 * path info in the instance's rest service pool, picks a RestMethodItem and runs it on the request
 * thread or, for asynchronous methods, on a thread pool while a Jetty continuation keeps the
 * request suspended. execute wraps the invocation in a tracker span built from x-trace-id,
 * x-span-id, x-parent-id and x-sampling headers and warns about calls over 3000 ms. Results go
 * through ResponseWriter; failures become a 404 or a JSON error body. init must run first, since
 * it sets the version used in ETags and creates and starts the pool.
 */
package com.huawei.bsp.roa.web;

import com.huawei.bsp.deploy.model.IpPortPair;
import com.huawei.bsp.deploy.util.AppVersionUtil;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.i18n.ResourceUtil;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.common.RestMethodItem;
import com.huawei.bsp.roa.common.RestRegisterItem;
import com.huawei.bsp.roa.exception.NotExistServiceException;
import com.huawei.bsp.roa.exceptionFrame.FormatExceptionInfo;
import com.huawei.bsp.roa.pool.ResourcePoolFactory;
import com.huawei.bsp.roa.provider.RuntimeDelegateImpl;
import com.huawei.bsp.roa.util.ServletUtils;
import com.huawei.bsp.talc.api.Endpoint;
import com.huawei.bsp.talc.api.Tracker;
import com.huawei.bsp.talc.api.TrackerContext;
import com.huawei.bsp.talc.api.TrackerManager;
import com.huawei.bsp.talc.impl.ROATrackerFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.ext.RuntimeDelegate;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.jetty.continuation.Continuation;
import org.eclipse.jetty.continuation.ContinuationSupport;
import org.eclipse.jetty.util.thread.QueuedThreadPool;

/**
 * 处理REST服务的访问处理，比较基础的Servlet。<br/>
 *
 * 
 */
public class DispatcherServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    private static OssLog log = OssLogFactory.getLogger(DispatcherServlet.class);
    
    /**
     * Every dispatched request is written to this "access" log at error level in doHandle.
     */
    private static OssLog accessLog = OssLogFactory.getLog("access");

    /**
     * System properties sizing the async pool: at most 20 and at least 1 thread by default, and a
     * queue limit only when set above zero.
     */
    private static final String PRO_ROA_ASYN_MAX_THREAD = "roa.asyn.maxthread";

    private static final String PRO_ROA_ASYN_MIN_THREAD = "roa.asyn.minthread";

    private static final String PRO_ROA_ASYN_MAX_QUEUE = "roa.asyn.maxqueue";

    /**
     * 处理由具体instance拥有的rs服务<br/>
     */
    protected String instName = null;

    /**
     * Filled in by init from the platformVersion property and appended to every ETag.
     */
    private String version = "";

    /**
     * Created and started in init; runs the tasks queued by handleAsync.
     */
    private QueuedThreadPool threadPool;

    public DispatcherServlet(String instName)
    {
        this.instName = instName;
    }

    /**
     * 初始化版本号、RuntimeDelegate和异步处理线程池
     * 
     * @see javax.servlet.GenericServlet#init()
     */
    @Override
    public void init()
    {
        version = SystemUtil.getProperty("platformVersion");
        // The version is split on whitespace and only the last token kept when there are several,
        // so "V100 R001" becomes "R001"; a single token is kept whole.
        String[] arrays = StringUtils.split(version);
        if (arrays != null && arrays.length > 1)
        {
            version = arrays[arrays.length - 1];
        }

        try
        {
            // RuntimeDelegate.getInstance can throw when no provider is found, so the catch
            // installs RuntimeDelegateImpl as well.
            if (RuntimeDelegate.getInstance() == null)
            {
                RuntimeDelegate.setInstance(new RuntimeDelegateImpl());
            }
        }
        catch (Exception e)
        {
            RuntimeDelegate.setInstance(new RuntimeDelegateImpl());
        }
        threadPool = newQueuedThreadPool();
        try
        {
            // A start failure is only logged; init still completes and the pool stays unstarted.
            threadPool.start();
        }
        catch (Exception e)
        {
            log.error("Start threadpool Exception", e);
        }
    }

    private QueuedThreadPool newQueuedThreadPool()
    {
        QueuedThreadPool pool = new QueuedThreadPool();
        pool.setName("jetty_asyn_");
        pool.setMaxThreads(Integer.getInteger(PRO_ROA_ASYN_MAX_THREAD, 20));
        pool.setMinThreads(Integer.getInteger(PRO_ROA_ASYN_MIN_THREAD, 1));
        Integer maxQueue = Integer.getInteger(PRO_ROA_ASYN_MAX_QUEUE);
        // Zero, negative or missing values leave Jetty's default queue limit in place.
        if (maxQueue != null && maxQueue > 0)
        {
            pool.setMaxQueued(maxQueue);
        }
        return pool;
    }

    /**
     * 处理GET请求，支持基于ETag的缓存
     * 
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        try
        {
            String path = this.parsePath(request);

            // The item found here is passed on to doHandle so the pool is not searched a second
            // time.
            RestRegisterItem p =
            		ResourcePoolFactory.getRestServicePool(instName).findResource(path);
            if (p != null && p.getCacheStrategy() != null)
            {
                String id = p.getCacheStrategy().getIdentity();

                // The ETag is the strategy identity, then the version, then
                // ServletUtils.getEtagSuffix(); identity "12345" with version "R001" gives
                // "12345R001" followed by the suffix.
                String etag = new StringBuilder(String.valueOf(id)).append(version).append(ServletUtils.getEtagSuffix()).toString();
                ServletUtils.setExpiresHeader(response, p.getMaxAge());
                // doHandle runs only when checkIfNoneMatchEtag returns true; otherwise the request
                // ends here without invoking the service.
                if (ServletUtils.checkIfNoneMatchEtag(request, response, etag))
                {
                    ServletUtils.setEtag(response, etag);
                    this.doHandle(request, response, "GET", p);
                }
            }
            else
            {
                // Also reached when no item matched; doHandle then searches again and answers 404.
                ServletUtils.setDisableCacheHeader(response);
                this.doHandle(request, response, "GET", p);
            }
        }
        catch (ServiceException e)
        {
            throw new ServletException(e);
        }
    }

    /**
     * 处理POST请求
     * 
     * @param req
     * @param resp
     * @throws ServletException
     * @throws IOException
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException
    {
        try
        {
            // A null item makes doHandle look the resource up by path info; PUT and DELETE below
            // work the same way.
            this.doHandle(req, resp, "POST", null);
            return;
        }
        catch (ServiceException e)
        {
            throw new ServletException(e);
        }
    }

    /**
     * 处理PUT请求
     * 
     * @param req
     * @param resp
     * @throws ServletException
     * @throws IOException
     * @see javax.servlet.http.HttpServlet#doPut(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doPut(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException
    {
        try
        {
            this.doHandle(req, resp, "PUT", null);
            return;
        }
        catch (ServiceException e)
        {
            throw new ServletException(e);
        }
    }

    /**
     * 处理DELETE请求
     * 
     * @param req
     * @param resp
     * @throws ServletException
     * @throws IOException
     * @see javax.servlet.http.HttpServlet#doDelete(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doDelete(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException
    {
        try
        {
            this.doHandle(req, resp, "DELETE", null);
            return;
        }
        catch (ServiceException e)
        {
            throw new ServletException(e);
        }
    }

    private void doHandle(HttpServletRequest request, HttpServletResponse response, String httpMethod, RestRegisterItem item)
        throws ServiceException, IOException
    {
        // Carriage returns and line feeds in the URI are escaped so the access line cannot be
        // split.
        accessLog.error("Read Msg<--:method:" + httpMethod + "  path:" + request.getRequestURI().replace("\r", "\\r").replace("\n", "\\n")
        		+ "  RequestId:" + request.getHeader("x-request-id"));
        // The locale is set before lookup and invocation so service code on this thread sees it.
        this.setCurrentThreadLocale(request);
        if (item == null)
        {
            String path = parsePath(request);
            item = ResourcePoolFactory.getRestServicePool(instName).findResource(path);
        }
        if (item == null)
        {
            log.error("Cann't find resource,don't need doHandle this Request");
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "not exist rest service");
            return;
        }
        HttpContext httpContext = new HttpContext(request, response);
        RestMethodItem methodItem = null;
        // A ServiceException from the method lookup is only logged and then treated like no match,
        // giving 404.
        try
        {
            methodItem = item.findMethodItem(httpContext, httpMethod);
        }
        catch (ServiceException e)
        {
            log.error("Cann't find methodItem", e);
        }

        if (methodItem == null)
        {
            log.error("Get Rest Method Item return null,don't need doHandle this Request");
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "not exist rest service");
            return;
        }

        // Asynchronous methods leave the request thread at once; the rest are handled before
        // doHandle returns.
        if (methodItem.isAsyn())
        {
            handleAsync(request, response, httpMethod, item, methodItem);
        }
        else
        {
            handle(httpContext, request, response, httpMethod, item, methodItem);
        }
    }

    private void setCurrentThreadLocale(HttpServletRequest request)
    {
        Cookie[] cookies = request.getCookies();
        if (cookies == null)
        {
            return;
        }
        // Each cookie named user_locale overwrites the request locale, so with duplicates the last
        // one wins; without the cookie the locale is not touched here.
        for (final Cookie c : cookies)
        {
            if ("user_locale".equals(c.getName()))
            {
                ResourceUtil.setRequestLocale(ResourceUtil.getLocale(c.getValue()));
            }
        }
    }

    private void handleAsync(final HttpServletRequest request, final HttpServletResponse response, final String httpMethod,
        final RestRegisterItem item, final RestMethodItem methodItem)
    {
        // The listener and timeout come from the method item and are attached before suspend, so
        // the container keeps the response open for the pool thread.
        final Continuation continuation = ContinuationSupport.getContinuation(request);
        continuation.addContinuationListener(methodItem.getAsynListerner());
        continuation.setTimeout(methodItem.getAsynTimeoutMs());
        continuation.suspend();
        // The path info is stored as attribute REST_PATH_INFO before the work moves to another
        // thread.
        request.setAttribute("REST_PATH_INFO", request.getPathInfo());
        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    HttpContext httpContext = new HttpContext(request, response);
                    // handle already turns service failures into responses, so only an IOException
                    // from writing reaches the catch.
                    handle(httpContext, request, response, httpMethod, item, methodItem);
                }
                catch (IOException e)
                {
                    log.error("asyn response IOException", e);
                }
                // complete is called only while the continuation is still suspended.
                if (continuation.isSuspended())
                {
                    continuation.complete();
                }
            }
        };
        // The task runs on the pool created in init, not on the container thread.
        this.threadPool.dispatch(task);
    }

    private void handle(HttpContext httpContext, HttpServletRequest request, HttpServletResponse response, String httpMethod,
        RestRegisterItem item, RestMethodItem methodItem)
        throws IOException
    {
        Object data = null;

        try
        {
            data = execute(httpContext, request, response, httpMethod, item, methodItem);

            //异步方法自己处理返回消息时，直接结束
            if (methodItem != null && methodItem.isHaveAsyncResponseParam() && methodItem.isAsync())
            {
                return;
            }
        }
        catch (Throwable t)
        {
            // Any Throwable from execute, errors included, becomes an error response and the
            // normal write is skipped.
            DispatcherServlet.handleException(request, response, t);
            return;
        }
        // Encoding is off when there is no item.
        boolean isNeedEncode = item != null ? item.isNeedEncode() : false;
        writeToResponse(httpContext, response, data, methodItem, isNeedEncode);
    }

    /**
     * <异常处理>
     * 
     * @param request 请求
     * @param response 回复
     * @param t 异常
     * @throws IOException IO异常
     */
    public static void handleException(HttpServletRequest request, HttpServletResponse response, Throwable t)
        throws IOException
    {
        Object data = null;

        // This test comes before the ServiceException one, so this type always gets a plain 404
        // and no JSON body.
        if (t instanceof NotExistServiceException)
        {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "not exist rest service");
            log.error("not exist rest service", t);
        }
        else
            if (t instanceof ServiceException)
            {
                // The JSON body comes from FormatExceptionInfo and the status from the exception's
                // own HTTP code.
                data = FormatExceptionInfo.formatMessage((ServiceException)t);
                responseExceptionJSON(response, data, ((ServiceException)t).getHttpCode());
                log.error("ServiceException", t);
            }
            else
            {
                // Any other throwable is reported with a fixed message key and status 500.
                data = FormatExceptionInfo.formatMessage("com.huawei.bsp.roa.unknow.exception");
                responseExceptionJSON(response, data, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                log.error("SC_INTERNAL_SERVER_ERROR", t);
            }
    }

    private static void responseExceptionJSON(HttpServletResponse response, Object data, int httpCode)
        throws IOException
    {
        response.setStatus(httpCode);
        writeJsonImpl(response, data);
    }

    private static void writeJsonImpl(HttpServletResponse response, Object data)
        throws IOException, JsonGenerationException, JsonMappingException
    {
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        PrintWriter pw = response.getWriter();
        try
        {
            if (data != null)
            {
                // A String is written unchanged, as if already JSON; other objects go through a
                // new Jackson ObjectMapper on each call.
                if (data instanceof String)
                {
                    pw.append(data.toString());
                }
                else
                {
                    ObjectMapper objectMapper = new ObjectMapper();
                    String jsonStr = objectMapper.writeValueAsString(data);
                    pw.append(jsonStr);
                }
            }
            else
            {
                // Writer.append(null) writes the four characters "null", so a null result yields a
                // JSON null body.
                pw.append(null);
            }
        }
        finally
        {
            // The writer is closed even when serialization fails, so nothing more can be written
            // afterwards.
            pw.close();
        }
    }

    /**
     * <以JSON格式写回响应>
     *
     * @param httpContext
     * @param response
     * @param data
     * @throws IOException
     */
    public static void responseJSON(HttpContext httpContext, HttpServletResponse response, Object data)
        throws IOException
    {
        // A status set through the HttpContext wins; otherwise the reply is 200.
        if (httpContext.isHaveResponseSetStatus())
        {
            response.setStatus(httpContext.getResponseStatus());
        }
        else
        {
            response.setStatus(HttpServletResponse.SC_OK);
        }
        writeJsonImpl(response, data);
    }

    /**
     * <将结果写回响应>
     *
     * @param httpContext
     * @param response
     * @param data
     * @param methodItem
     * @param isNeedEncode
     * @throws IOException
     */
    public static void writeToResponse(HttpContext httpContext, HttpServletResponse response, Object data,
        RestMethodItem methodItem, boolean isNeedEncode)
        throws IOException
    {
        ResponseWriter.writeToResponse(httpContext, response, data, methodItem, isNeedEncode);
    }

    private String parsePath(HttpServletRequest request)
    {
        // Only the servlet path info is used as the lookup key; the context and servlet paths are
        // ignored.
        String pathInfo = request.getPathInfo();
        return pathInfo;
    }

    /**
     * 方法:execute <br/>
     * 描述: 按请求路径查找服务后执行 <br/>
     *
     * @param httpContext
     * @param request
     * @param response
     * @param httpMethod
     * @param methodItem
     * @return
     * @throws ServiceException Object
     */
    protected Object execute(HttpContext httpContext, HttpServletRequest request, HttpServletResponse response, String httpMethod,
        RestMethodItem methodItem)
        throws ServiceException
    {
        // Looks the item up by path info, then runs the overload that takes it.
        String path = parsePath(request);
        RestRegisterItem item = ResourcePoolFactory.getRestServicePool(instName).findResource(path);
        return execute(httpContext, request, response, httpMethod, item, methodItem);
    }

    private static String getAnnotationPath(RestRegisterItem item, HttpContext httpContext, String httpMethod,
        RestMethodItem methodItem) throws ServiceException
    {

        // Uses only the first class-level path and the first method @Path value, so both arrays
        // must be non-empty.
        String[] servicePath = item.getPaths();
        String path = servicePath[0];
        Method method = methodItem.getMethod();
        Path newPath = method.getAnnotation(Path.class);
        if (newPath != null)
        {
            String[] methodPath = newPath.value();
            path += "/" + methodPath[0];
            // Runs of slashes collapse to one: "/rest/" plus "/" plus "/users" gives
            // "/rest///users", which becomes "/rest/users"; without a method @Path the class path
            // is returned alone.
            path = path.replaceAll("[/]{2,}", "/");
        }

        return path;
    }

    /**
     * 方法:execute <br/>
     * 描述: 实际执行方法 <br/>
     *
     * @param httpContext
     * @param request
     * @param response
     * @param httpMethod
     * @param item
     * @param methodItem
     * @return
     * @throws ServiceException Object
     */
    protected Object execute(HttpContext httpContext, HttpServletRequest request, HttpServletResponse response, String httpMethod,
        RestRegisterItem item, RestMethodItem methodItem)
        throws ServiceException
    {
        if (item != null)
        {
            TrackerManager manager = ROATrackerFactory.getTrackerManager();
            Tracker tracker = manager.createTracker(false);
            TrackerContext context = new TrackerContext();
            context.setTraceID(request.getHeader("x-trace-id"));
            context.setSpanID(request.getHeader("x-span-id"));
            context.setParentID(request.getHeader("x-parent-id"));
            // A missing x-sampling header parses as false.
            context.setSampling(Boolean.parseBoolean(request.getHeader("x-sampling")));
            Endpoint endpoint = new Endpoint();
            String processName = DefaultEnvUtil.getProcessName();
            String appName = DefaultEnvUtil.getAppName();
            IpPortPair pp = AppVersionUtil.getInstance().getProcessIRAddress(processName);
            endpoint.setAppName(appName);
            endpoint.setProcessName(processName);
            // Message IP and port are set only when an address for this process is known.
            if (pp != null)
            {
                endpoint.setMessageIP(pp.getIp());
                endpoint.setMessagePort(pp.getPort());
            }
            endpoint.setMethod(getAnnotationPath(item, httpContext, httpMethod, methodItem));
            endpoint.setParameter(httpMethod);
            endpoint.setProtocol(request.getScheme());
            endpoint.setUrl(request.getPathInfo());
            tracker.begin(context, endpoint);
            try
            {
                Object data = null;
                long start = System.currentTimeMillis();
                // Only GET, POST, PUT and DELETE invoke the service; any other verb returns null
                // data.
                if (httpMethod.equals("GET"))
                {
                    data = item.invokeGet(httpContext, response);
                }
                else
                    if (httpMethod.equals("POST"))
                    {
                        data = item.invokePost(httpContext, response);
                    }
                    else
                        if (httpMethod.equals("PUT"))
                        {
                            data = item.invokePut(httpContext, response);
                        }
                        else
                            if (httpMethod.equals("DELETE"))
                            {
                                data = item.invokeDelete(httpContext, response);
                            }
                long end = System.currentTimeMillis();
                long cost = end - start;
                // Calls taking over 3000 ms, such as 3500 ms, are logged as warnings with the
                // service paths.
                if (cost > 3000)
                {
                    log.warn("roa service {} cost {} ",
                        item.getPaths(),
                        Long.valueOf(cost));
                }
                return data;
            }
            finally
            {
                // Runs in finally, so the span also ends on exceptions; statuses below 400 or
                // above 600 count as success, so 200 succeeds and 404 or 500 fails.
                boolean result = response.getStatus() < 400 || response.getStatus() > 600;
                tracker.end(result);
            }
        }
        // Reached only when item is null; this exception goes to handleException like any other
        // failure.
        throw new ServiceException("Not found rest service, RestRegisterItem is null");
    }
}
