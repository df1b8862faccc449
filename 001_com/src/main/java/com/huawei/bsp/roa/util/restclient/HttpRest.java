/*
 * Sends REST requests through a Jetty HttpClient whose settings come from the RestfulOptions given
 * to initHttpRest. Every public verb method funnels into sendHttpRequest. That method builds an
 * exchange, resolves the target address, copies the caller's headers and adds tracing and
 * forwarding headers, and fills the query string or body. It then waits for the reply when there
 * is no callback, or returns null at once when there is one. The asynchronous variants replace a
 * null callback with DefaultAsyncCallback, so only the synchronous methods reach the waiting path.
 * When the thread pool reports a failed job through setNeedCreateNew, the client is rebuilt on the
 * next request, under createLock.
 */
package com.huawei.bsp.roa.util.restclient;

import com.huawei.bsp.deploy.model.IpPortPair;
import com.huawei.bsp.deploy.util.AppVersionUtil;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.restclient.impl.URLUtil;
import com.huawei.bsp.roa.util.ServiceUtil;
import com.huawei.talc.api.AppPoint;
import com.huawei.talc.api.Tracker;
import com.huawei.talc.api.TrackerContext;
import com.huawei.talc.api.TrackerFactory;
import com.huawei.talc.api.TrackerManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jetty.client.Address;
import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.HttpExchange;

public class HttpRest implements Restful {

    private static final Logger ACCESS_LOG = OssLogFactory
                    .getLog("access");
    private static final Logger LOG = OssLogFactory.getLogger(HttpRest.class);
    /**
     * processHeader checks for this header name; a caller-supplied value always wins over the
     * policy built from the deployment environment.
     */
    private static final String GROUP_POLICY_HEADER = "XX-Forward-Filter";
    /**
     * Replaced on every rebuild; it is protected so a subclass's createHttpClient can assign a
     * client with its own connector setup.
     */
    protected HttpClient client = null;
    private RestfulOptions option;
    /**
     * Holds a reference back to this object, so a job that throws on a pool thread can flag the
     * client for rebuilding.
     */
    private QueuedThreadPoolExt threadPool;
    /**
     * Guards needCreateNew and the whole stop-and-rebuild sequence, so concurrent requests rebuild
     * at most once per flag.
     */
    private final Object createLock = new Object();

    // 该标记为 true 时，在发送请求前，会先创建一个新的 client 对象。该操作是同步的。
    private boolean needCreateNew = false;

    /**
     * 初始化。
     * @param option
     * @throws ServiceException
     */
    public void initHttpRest(RestfulOptions option) throws ServiceException {
        this.option = option;
        initHttpRestImpl();
    }

    /**
     * If option is null this throws before any client exists. Any failure while applying settings
     * or starting the client is logged, leaves client null and is rethrown as a ServiceException.
     */
    private void initHttpRestImpl() throws ServiceException {
        if (option == null) {
            this.client = null;
            throw new ServiceException("option is null.");
        }

        // Runs before the settings are applied, so an overriding createHttpClient decides between
        // a plain client and a TLS client.
        createHttpClient();

        // 初始化
        try {
            int iValue = 0;
            iValue = option.getIntOption("maxConnectionPerAddr");
            client.setMaxConnectionsPerAddress(iValue);

            iValue = option.getIntOption("thread");
            // The pool size comes from the "thread" option, and the pool receives this object so
            // failing jobs can call setNeedCreateNew.
            threadPool = new QueuedThreadPoolExt(this, iValue);
            client.setThreadPool(threadPool);

            iValue = option.getIntOption("ConnectTimeout");
            client.setConnectTimeout(iValue);
            // The same rest timeout also becomes defaultTimeout, which setTimeout uses whenever a
            // call's own options give none.
            iValue = option.getRestTimeout();
            defaultTimeout = iValue;
            client.setTimeout(iValue);

            iValue = option.getIntOption("idletimeout");
            client.setIdleTimeout(iValue);

            iValue = option.getIntOption("responseHeaderSize");
            client.setResponseHeaderSize(iValue);

            iValue = option.getIntOption("requestHeaderSize");
            client.setRequestHeaderSize(iValue);

            // 使用 SelectChannel 连接器
            client.setConnectorType(2);

            // The client is started only after every setting is applied.
            client.start();

            // The default host and port are read only after a successful start; if an earlier step
            // throws, they keep their field initialisers.
            defaultIP = option.getStringOption("host");
            defaultPort = option.getIntOption("port");
        } catch (Exception e1) {
            LOG.error("start httpclient error", e1);
            client = null;
            throw new ServiceException("http client init failed.");
        }
    }

    protected void createHttpClient() {
        client = new HttpClient();
    }

    /**
     * 不是每次都去重新创建 client ，所以访问会加锁。
     * @return HttpClient instance.
     * @throws ServiceException
     */
    private HttpClient getHttpClient() throws ServiceException {
        // A rebuild stops the old pool and client, then runs the full initialisation again from
        // the stored option. If that initialisation throws, needCreateNew stays true and the next
        // call tries again.
        synchronized (createLock) {
            if (needCreateNew) {
                LOG.warn("create new client.");
                try {
                    threadPool.stop();
                    threadPool = null;
                    client.stop();
                    client.destroy();
                    client = null;
                } catch (Exception ex) {
                    // Failures while stopping are only logged, so a broken client cannot block the
                    // rebuild that follows.
                    LOG.error("stop client failed.", ex);
                }
                createHttpClient();
                initHttpRestImpl();
                needCreateNew = false;
            }
        }
        return client;
    }

    /**
     * Called from QueuedThreadPoolExt when a job throws. It only sets the flag; the rebuild itself
     * happens in getHttpClient before the next send.
     */
    void setNeedCreateNew() {
        synchronized (createLock) {
            needCreateNew = true;
        }
    }


    /**
     * Subclasses override this to set a different scheme; HttpsRest uses "https".
     */
    protected RestHttpContentExchange createRestHttpContentExchange(RestfulAsyncCallback callback) {
        RestHttpContentExchange exchange = new RestHttpContentExchange(true, callback);

        exchange.setScheme("http");

        return exchange;
    }

    /**
     * 对表单进行编码
     * @param restParametes
     * @return encoded params
     * @throws ServiceException
     */
    private String encodeParams(RestfulParametes restParametes) throws ServiceException {
        // Joins URL-encoded key=value pairs with '&' in the map's iteration order, and sends a
        // null value as an empty string. For example, {q:"a b", x:null} gives "q=a+b&x=". An empty
        // map gives "", which adds no query string and an empty body.
        Map<String, String> parm = restParametes.getParamMap();
        String key;
        String value = null;
        boolean bHasParma = false;
        String str = null;
        StringBuilder builder = new StringBuilder();

        try {

            for (Iterator<String> it = parm.keySet().iterator(); it.hasNext();) {
                key = it.next();
                value = parm.get(key);

                if (value == null) {
                    value = "";
                }

                // The flag puts '&' only between pairs, never before the first one.
                if (bHasParma) {
                    str = String.format("&%s=%s", URLEncoder.encode(key, "UTF-8"),
                                    URLEncoder.encode(value, "UTF-8"));
                } else {
                    bHasParma = true;

                    str = String.format("%s=%s", URLEncoder.encode(key, "UTF-8"), URLEncoder
                                    .encode(value, "UTF-8"));
                }

                builder.append(str);
            }
        } catch (UnsupportedEncodingException ex) {
            throw new ServiceException("Broken VM does not support UTF-8");
        }
        return builder.toString();
    }



    private void processHeader(RestHttpContentExchange contentExchange,
                    Map<String, String> headerMap, TrackerContext context) {
        // Copies the caller's headers unchanged, then always adds the four tracing headers from
        // the context. When tracking is disabled those values come from a fresh, unstarted
        // TrackerContext. The deployment forwarding policy is added only when the caller did not
        // send GROUP_POLICY_HEADER under exactly that spelling.
        String key;
        String value;
        boolean hasGroupPolicy = false;
        for (Iterator<String> keyit = headerMap.keySet().iterator(); keyit.hasNext();) {
            key = keyit.next();
            if (GROUP_POLICY_HEADER.equals(key)) {
                hasGroupPolicy = true;
            }
            value = headerMap.get(key);

            contentExchange.addRequestHeader(key, value);
        }

        contentExchange.addRequestHeader("x-trace-id", context.getTraceID());
        contentExchange.addRequestHeader("x-parent-id", context.getParentID());
        contentExchange.addRequestHeader("x-span-id", context.getSpanID());
        contentExchange.addRequestHeader("x-sampling", String.valueOf(context.getSampling()));

        if (!hasGroupPolicy) { // 用户没有指定转发策略,添加部署转发策略
            String groupPolicy = getDeployGroupPolicy();
            if (groupPolicy != null) {
                contentExchange.addRequestHeader(GROUP_POLICY_HEADER, groupPolicy);
            }
        }
    }

    /*
     * 读取部署时传入的转发策略
     */
    private String getDeployGroupPolicy() {
        // Builds the forwarding policy from the environment. If APP_GROUP_NAME is "g1" and
        // APP_FORWARD_POLICY is unset or empty, it returns "filter=group,value=g1,policy=limit";
        // with APP_FORWARD_POLICY "p" the last part becomes "policy=p". It returns null, so no
        // header is added, when the group name is unset or empty.
        String group = SystemUtil.getenv("APP_GROUP_NAME");
        if (group == null || group.isEmpty()) {
            return null;
        }
        String policy = SystemUtil.getenv("APP_FORWARD_POLICY");
        if (policy == null || policy.isEmpty()) {
            return "filter=group,value=" + group + ",policy=limit";
        } else {
            return "filter=group,value=" + group + ",policy=" + policy;
        }
    }

    /**
     * 设置 contentExchange 参数
     * @param contentExchange
     */
    private void setContentExchangeParams(RestHttpContentExchange contentExchange) {
        // Must run after processHeader, so any Content-Type or Accept-Encoding the caller supplied
        // is seen and kept; defaults fill only the headers that are missing or empty.
        String contentType = contentExchange.getRequestFields()
                        .getStringField("Content-Type");

        if (null == contentType || contentType.isEmpty()) {
            // 默认格式为表单的提交格式
            contentExchange.setRequestContentType("application/x-www-form-urlencoded; charset=UTF-8");
        }

        String encoding = contentExchange.getRequestFields()
                        .getStringField("Accept-Encoding");

        if (null == encoding || encoding.isEmpty()) {
            // 默认支持任意格式
            contentExchange.setRequestHeader("Accept-Encoding", "*/*");
        }

        // Version ordinal 11 is the one Jetty's exchange uses for HTTP/1.1.
        contentExchange.setVersion(11);
    }

    private RestfulResponse sendHttpRequest(String method, String servicePath,
            RestfulParametes restParametes, RestfulOptions options, RestfulAsyncCallback callback)
            throws ServiceException {
        // Returns the response for a synchronous call and null for an asynchronous one. Any
        // failure during preparation or sending becomes a ServiceException whose message id
        // depends on the exchange state.
        RestHttpContentExchange contentExchange = createRestHttpContentExchange(callback);
        // With null parameters no request is sent and no tracking starts; the caller gets an empty
        // RestfulResponse.
        if (null == restParametes) {
            return new RestfulResponse();
        }

        String requestTrace = getReuqestIdString();
        // The request id is stored in the parameters before processHeader runs, so it is sent as
        // an x-request-id header and also appears in the access log.
        restParametes.putHttpContextHeader("x-request-id", requestTrace);

        TrackerManager manager = TrackerFactory.getTrackerManager();
        Tracker tracker = manager.createTracker(true);
        TrackerContext context = new TrackerContext();

        // Tracking begins only when the manager has tracking enabled; the same check in finally
        // ends it.
        if (manager.enableTracker()) {
            AppPoint apppoint = new AppPoint();
            String processName = DefaultEnvUtil.getProcessName();
            String appName = DefaultEnvUtil.getAppName();
            IpPortPair pp = AppVersionUtil.getInstance().getProcessIRAddress(processName);
            String protocol = contentExchange.getScheme().toString();
            String param = method;
            String url = servicePath;
            String trackerMethod = servicePath;

            apppoint.setAppName(appName);
            apppoint.setProcessName(processName);
            if (null != pp) {
                apppoint.setMessageIP(pp.getIp());
                // The port is passed as its boxed form through Integer.valueOf; the IP and port
                // are set only when the process address lookup succeeded.
                apppoint.setMessagePort(Integer.valueOf(pp.getPort()));
            }
            tracker.begin(context, apppoint, protocol, trackerMethod, url, param);
        }

        boolean result = true;
        RestfulResponse rsp = null;
        try {

            contentExchange.setMethod(method);

            String str = encodeParams(restParametes);

            // 在这里就把服务路径全部设置进去
            StringBuilder builder = new StringBuilder();
            builder.append(servicePath);

            // Parameters go into the query string only for GET, DELETE and HEAD; for example, path
            // "/svc" with str "a=1" becomes "/svc?a=1". For POST, PUT and PATCH, setPostPutParam
            // sends the same string as the body instead.
            if ((str.length() > 0 && (method.equals("GET")
                    || method.equals("DELETE") || method.equals("HEAD")))) {
                builder.append("?");
                builder.append(str);
            }

            // The address has to be resolved here, before the access log line reads its host and
            // port.
            setDefaultUrl(contentExchange, options, builder);

            processHeader(contentExchange, restParametes.getHeaderMap(), context);

            setContentExchangeParams(contentExchange);

            setPostPutParam(method, restParametes, contentExchange, str);

            setTimeout(options, contentExchange);

            if (ACCESS_LOG.isInfoEnabled()) {
                StringBuilder sb = new StringBuilder()
                        .append("Send Msg-->: to ")
                        .append(contentExchange.getAddress().getHost())
                        .append(":").append(contentExchange.getAddress().getPort())
                        .append(",method:").append(method).append(",path:")
                        .append(URLUtil.urlPrintable(servicePath))
                        .append(",RequestId:").append(requestTrace);
                ACCESS_LOG.info(sb.toString());
            }

            // The client is fetched right before sending, so a rebuild flagged by an earlier
            // failure happens first.
            HttpClient client = getHttpClient();

            client.send(contentExchange);

            rsp = callbackExecute(callback, contentExchange);
        } catch (Exception e) {
            result = false;
            int status = -1;
            String strID = "";

            // The exchange state picks the error id. An excepted exchange maps to
            // framework.client.EXCEPTED and an expired one to framework.client.EXPIRED; any other
            // state gets the generic system error id.
            status = contentExchange.getStatus();

            LOG.error("request reply message have exception:" + e.getMessage()
                    + ";status is " + RestHttpContentExchange.toState(status));

            if (status == HttpExchange.STATUS_EXCEPTED) {
                strID = "framework.client.EXCEPTED";
            } else if (status == HttpExchange.STATUS_EXPIRED) {
                strID = "framework.client.EXPIRED";
            } else {
                strID = "framwork.remote.SystemError";
            }

            throw new ServiceException(strID, e);

        } finally {
            // With no response, which is the case for every asynchronous call and for every
            // exception, the tracker is told status 500. A response whose status is between 400
            // and 600 counts as a failure, and any other status counts as a success.
            int status = 500;

            if (rsp != null) {
                status = rsp.getStatus();
                if (status >= 400 && status <= 600) {
                    result = false;
                } else {
                    result = true;
                }
            }

            if (manager.enableTracker()) {
                tracker.end(result, status);
            }
        }

        return rsp;
    }

    private void setDefaultUrl(RestHttpContentExchange contentExchange,
            RestfulOptions options, StringBuilder url) {
        // A path that already starts with "http" is used as the whole URL, and no address lookup
        // is done.
        if (url.toString().startsWith("http")) {
            contentExchange.setURL(url.toString());
            return;
        }
        // 由于是根据服务名称查找服务器地址，所以会将服务地址设置到options里，
        // 在此处判断是否设置了options
        String host = defaultIP;
        int iPort = defaultPort;
            // 因为 getServiceHost 和 getServicePort
            // 两个函数都会用到同一个服务，所以共享一个实例。
            String calledServiceName = null;
            // Looks up the service by the called service name and the path. A result counts only
            // when the host is non-empty and the port is positive; it is then written into the
            // caller's options when those exist, and otherwise used directly.
            if (options != null) {
                calledServiceName = options.getCalledServicName();
            }
            ServiceUtil serviceUtil = new ServiceUtil(calledServiceName, url.toString());
            String configHost = serviceUtil.getServiceHost();
            int configPort = serviceUtil.getServicePort();
            if (!configHost.isEmpty() && configPort > 0) {
                if (options != null) {
                    options.setHost(serviceUtil.getServiceHost());
                    options.setPort(serviceUtil.getServicePort());
                } else {
                    host = serviceUtil.getServiceHost();
                    iPort = serviceUtil.getServicePort();
                }
            }

        // Options take priority, with an empty host or a zero port falling back to the defaults.
        // For example, options holding host "" and port 0 with no lookup result send the request
        // to defaultIP:defaultPort.
        if (options != null) {
            host = options.getHost();
            if (host.isEmpty()) {
                host = defaultIP;
            }

            iPort = options.getPort();
            if (iPort == 0) {
                iPort = defaultPort;
            }
        }
        contentExchange.setAddress(new Address(host, iPort));
        // The request URI is the path together with any query string built in sendHttpRequest.
        contentExchange.setRequestURI(url.toString());
    }

    /**
     * Shared by every thread sending through this instance; it supplies the numeric suffix of each
     * request id.
     */
    private AtomicInteger requestId = new AtomicInteger(0);
    /**
     * The defaults below are overwritten by initHttpRestImpl once it succeeds.
     */
    private String defaultIP = "127.0.0.1";
    private int defaultPort = -10000;
    private int defaultTimeout = 30000; // 默认30秒

    private String getReuqestIdString() {
        // The counter is reset to 1 once it reaches Integer.MAX_VALUE, so ids run from 0 upward
        // and restart at 1 instead of overflowing to negative values.
        if (requestId.get() == Integer.MAX_VALUE) {
            requestId.set(1);
        }

        int reqId = requestId.getAndIncrement();

        StringBuilder builder = new StringBuilder(procenameRouteID);
        // New formatter objects are created on each call because SimpleDateFormat is not safe to
        // share between threads.
        SimpleDateFormat dateFormate = new SimpleDateFormat("yyMMdd");
        SimpleDateFormat timeFormate = new SimpleDateFormat("HHmmss");
        Date date = Calendar.getInstance().getTime();

        // The id is procenameRouteID, then a 12-digit yyMMddHHmmss timestamp, then '-' and the
        // counter value; a counter of 41 ends the id with "-41".
        builder.append(dateFormate.format(date) + timeFormate.format(date));

        builder.append("-");

        builder.append(reqId);

        return builder.toString();
    }

    private void setPostPutParam(String method, RestfulParametes restParametes,
            RestHttpContentExchange contentExchange, String str)
            throws UnsupportedEncodingException {
        // A body is set only for POST, PUT and PATCH. Raw data takes priority over the encoded
        // form string, and either one is sent as UTF-8 bytes.
        if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH")) {
            ByteArrayInputStream buff = null;
            String tmpRaw = restParametes.getRawData();

            if (tmpRaw == null) {
                buff = new ByteArrayInputStream(str.getBytes("UTF-8"));
            } else {
                buff = new ByteArrayInputStream(tmpRaw.getBytes("UTF-8"));
            }

            // For a ByteArrayInputStream, available() is the full byte count, so content-length
            // counts bytes rather than characters; "é" counts as 2.
            int len = buff.available();
            contentExchange.setRequestContentSource(buff);
            contentExchange.setRequestHeader("content-length", String.valueOf(len));
        }
    }

    private void setTimeout(RestfulOptions options, RestHttpContentExchange contentExchange) {
        // A non-zero timeout in the call's options wins; for example, 5000 gives 5000. A zero
        // value or null options falls back to defaultTimeout.
        if (null != options) {
            long timeout = options.getRestTimeout();
            if (timeout != 0) {
                contentExchange.setTimeout(timeout);
            } else {
                contentExchange.setTimeout(defaultTimeout);
            }
        } else {
            contentExchange.setTimeout(defaultTimeout);
        }
    }

    private RestfulResponse callbackExecute(RestfulAsyncCallback callback,
            RestHttpContentExchange contentExchange) throws InterruptedException, IOException,
            ServiceException {
        // Blocks until the exchange finishes and returns the response only in the completed state;
        // any other state throws, and sendHttpRequest wraps that again. With a callback it returns
        // null at once, and the response goes to the callback instead.
        if (null == callback) { // 如果是同步操作
            int exchangeState = contentExchange.waitForDone();
            if (exchangeState == HttpExchange.STATUS_COMPLETED) {
                return contentExchange.getResponse();
            } else {
                throw new ServiceException("request is exception: "
                        + RestHttpContentExchange.toState(exchangeState));
            }
        }

        return null;
    }

    /**
     * The prefix is computed once per instance from the process name and reused by every request
     * id.
     */
    private String procenameRouteID = new String("RouteID-" + DefaultEnvUtil.getProcessName() + "-");

    /**
     * The synchronous verbs pass a null callback, so sendHttpRequest blocks until the exchange is
     * done and returns its response.
     */
    @Override
    public RestfulResponse get(String servicePath, RestfulParametes restParametes)
            throws ServiceException {
        return sendHttpRequest("GET", servicePath, restParametes, null, null);
    }

    @Override
    public RestfulResponse get(String servicePath, RestfulParametes restParametes,
            RestfulOptions option) throws ServiceException {
        return sendHttpRequest("GET", servicePath, restParametes, option, null);
    }

    @Override
    public RestfulResponse head(String servicePath, RestfulParametes restParametes)
            throws ServiceException {
        return sendHttpRequest("HEAD", servicePath, restParametes, null, null);
    }

    @Override
    public RestfulResponse head(String servicePath, RestfulParametes restParametes,
            RestfulOptions option) throws ServiceException {
        return sendHttpRequest("HEAD", servicePath, restParametes, option, null);
    }

    /**
     * A null callback is replaced with DefaultAsyncCallback so the request still runs
     * asynchronously. Its outcome is then discarded, and the call never blocks waiting for the
     * reply.
     */
    @Override
    public void asyncGet(String servicePath, RestfulParametes restParametes,
            RestfulAsyncCallback callback) throws ServiceException {
        if (callback == null) {
            sendHttpRequest("GET", servicePath, restParametes, null,
                    new DefaultAsyncCallback());
        } else {
            sendHttpRequest("GET", servicePath, restParametes, null, callback);
        }
    }

    @Override
    public void asyncGet(String servicePath, RestfulParametes restParametes,
            RestfulOptions option, RestfulAsyncCallback callback) throws ServiceException {
        if (callback == null) {
            sendHttpRequest("GET", servicePath, restParametes, option, new DefaultAsyncCallback());
        } else {
            sendHttpRequest("GET", servicePath, restParametes, option, callback);
        }
    }

    @Override
    public RestfulResponse put(String servicePath, RestfulParametes restParametes)
            throws ServiceException {
        return sendHttpRequest("PUT", servicePath, restParametes, null, null);
    }

    @Override
    public RestfulResponse put(String servicePath, RestfulParametes restParametes,
            RestfulOptions option) throws ServiceException {
        return sendHttpRequest("PUT", servicePath, restParametes, option, null);
    }

    @Override
    public void asyncPut(String servicePath, RestfulParametes restParametes,
            RestfulAsyncCallback callback) throws ServiceException {
        if (callback == null) {
            sendHttpRequest("PUT", servicePath, restParametes, null, new DefaultAsyncCallback());
        } else {
            sendHttpRequest("PUT", servicePath, restParametes, null, callback);
        }
    }

    @Override
    public void asyncPut(String servicePath, RestfulParametes restParametes,
            RestfulOptions option, RestfulAsyncCallback callback) throws ServiceException {
        if (callback == null) {
            sendHttpRequest("PUT", servicePath, restParametes, option, new DefaultAsyncCallback());
        } else {
            sendHttpRequest("PUT", servicePath, restParametes, option, callback);
        }
    }

    /**
     * POST sends the encoded parameters, or the raw data when it is set, as the request body
     * rather than in the query string.
     */
    @Override
    public RestfulResponse post(String servicePath, RestfulParametes restParametes)
            throws ServiceException {
        return sendHttpRequest("POST", servicePath, restParametes, null, null);
    }

    @Override
    public RestfulResponse post(String servicePath, RestfulParametes restParametes,
            RestfulOptions option) throws ServiceException {
        return sendHttpRequest("POST", servicePath, restParametes, option, null);
    }

    @Override
    public void asyncPost(String servicePath, RestfulParametes restParametes,
            RestfulAsyncCallback callback) throws ServiceException {
        if (callback == null) {
            sendHttpRequest("POST", servicePath, restParametes, null, new DefaultAsyncCallback());
        } else {
            sendHttpRequest("POST", servicePath, restParametes, null, callback);
        }
    }

    @Override
    public void asyncPost(String servicePath, RestfulParametes restParametes,
            RestfulOptions option, RestfulAsyncCallback callback) throws ServiceException {
        if (callback == null) {
            sendHttpRequest("POST", servicePath, restParametes, option, new DefaultAsyncCallback());
        } else {
            sendHttpRequest("POST", servicePath, restParametes, option, callback);
        }
    }

    /**
     * DELETE carries its parameters in the query string and sends no body.
     */
    @Override
    public RestfulResponse delete(String servicePath, RestfulParametes restParametes)
                    throws ServiceException {
        return sendHttpRequest("DELETE", servicePath, restParametes, null, null);
    }

    @Override
    public RestfulResponse delete(String servicePath, RestfulParametes restParametes,
            RestfulOptions option) throws ServiceException {
        return sendHttpRequest("DELETE", servicePath, restParametes, option, null);
    }

    @Override
    public void asyncDelete(String servicePath, RestfulParametes restParametes,
            RestfulAsyncCallback callback) throws ServiceException {
        if (callback == null) {
            sendHttpRequest("DELETE", servicePath, restParametes, null,
                            new DefaultAsyncCallback());
        } else {
            sendHttpRequest("DELETE", servicePath, restParametes, null, callback);
        }
    }

    @Override
    public void asyncDelete(String servicePath, RestfulParametes restParametes,
            RestfulOptions option, RestfulAsyncCallback callback) throws ServiceException {
        if (callback == null) {
            sendHttpRequest("DELETE", servicePath, restParametes, option,
                    new DefaultAsyncCallback());
        } else {
            sendHttpRequest("DELETE", servicePath, restParametes, option, callback);
        }
    }

    /**
     * PATCH takes its body the same way POST and PUT do, from raw data or the encoded parameters.
     */
    @Override
    public RestfulResponse patch(String servicePath, RestfulParametes restParametes)
                    throws ServiceException {
        return sendHttpRequest("PATCH", servicePath, restParametes, null, null);
    }

    @Override
    public RestfulResponse patch(String servicePath, RestfulParametes restParametes,
                    RestfulOptions option) throws ServiceException {
        return sendHttpRequest("PATCH", servicePath, restParametes, option, null);
    }

    @Override
    public void asyncPatch(String servicePath, RestfulParametes restParametes,
            RestfulAsyncCallback callback) throws ServiceException {
        if (callback == null) {
            sendHttpRequest("PATCH", servicePath, restParametes, null, new DefaultAsyncCallback());
        } else {
            sendHttpRequest("PATCH", servicePath, restParametes, null, callback);
        }
    }

    /**
     * Each async variant that takes options uses them for the address and the timeout, exactly
     * like its synchronous counterpart.
     */
    @Override
    public void asyncPatch(String servicePath, RestfulParametes restParametes,
            RestfulOptions option, RestfulAsyncCallback callback) throws ServiceException {
        if (callback == null) {
            sendHttpRequest("PATCH", servicePath, restParametes, option, new DefaultAsyncCallback());
        } else {
            sendHttpRequest("PATCH", servicePath, restParametes, option, callback);
        }
    }

}
