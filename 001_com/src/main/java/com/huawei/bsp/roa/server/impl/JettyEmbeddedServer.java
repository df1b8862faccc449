/*
 * Embeds a Jetty server that hosts a REST dispatcher context, a "/fw" combo context, and any web
 * applications or plain servlet contexts added while it runs. The constructor only reads system
 * properties. start() builds the connectors, thread pool, session handling and handler tree, then
 * starts the server. Later add calls put new contexts into the shared ContextHandlerCollection and
 * start each one at once if that collection is already running. contextMap records contexts by
 * path and is what addFilter, removeContext and global filter registration work from. Global
 * filters are stored so that later web apps receive them too, and an optional timer watchdog
 * probes the request pool and calls SystemUtil.exit(1) if the pool stays stuck.
 */
package com.huawei.bsp.roa.server.impl;

import com.huawei.bsp.as.util.IOUtil;
import com.huawei.bsp.deploy.util.AppVersionUtil;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.deploy.util.FileUtil;
import com.huawei.bsp.deploy.util.StringUtil;
import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.deploy.util.serverconf.ConnectorConf;
import com.huawei.bsp.deploy.util.serverconf.ServerConf;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.roa.common.JettyIpWhiteListUtil;
import com.huawei.bsp.roa.exception.WebServerException;
import com.huawei.bsp.roa.server.WebServer;
import com.huawei.bsp.roa.server.jetty.HashSessionManagerExt;
import com.huawei.bsp.roa.server.jetty.JettyErrorPageErrorHandlerExt;
import com.huawei.bsp.roa.server.jetty.JettyServletHandlerExt;
import com.huawei.bsp.roa.server.jetty.JettyTaskPool;
import com.huawei.bsp.roa.server.jetty.ServerExt;
import com.huawei.bsp.roa.server.jetty.WebAppContextExt;
import com.huawei.bsp.roa.server.jetty.WebAppContextFactory;
import com.huawei.bsp.roa.server.jetty.ext.WebConnectionCounter;
import com.huawei.bsp.roa.server.jetty.task.JettyThreadPool;
import com.huawei.bsp.roa.web.ComboRestServlet;
import com.huawei.bsp.roa.web.ComboServlet;
import com.huawei.bsp.roa.web.DefaultROAServlet;
import com.huawei.bsp.roa.web.DispatcherServlet;
import com.huawei.bsp.util.NtpUtil;
import com.huawei.bsp.util.StackDumpUtil;
import com.huawei.bsp.util.TaskExecutorUtils;
import com.huawei.bsp.util.concurrent.QueuedThreadPool;
import com.huawei.bsp.util.memdetect.MemUsageDetector;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.SecurityHandler;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.ErrorHandler;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.LazyList;
import org.eclipse.jetty.util.thread.ThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class JettyEmbeddedServer implements WebServer {
    /**
     * Main logger; the watchdog also passes it to StackDumpUtil for the thread dump written before
     * exiting.
     */
    private static OssLog log = OssLogFactory.getLogger(JettyEmbeddedServer.class);

    /**
     * Operation log that receives a single line when the watchdog gives up on the request pool,
     * just before SystemUtil.exit is called.
     */
    private static final OssLog LOG4_OPERATION = OssLogFactory.getLog("com.huawei.bsp.log4operation.System");

    /**
     * extend of configuration roa.dirAllowed,is true then if dir in url not has
     * index.html,will  list all child files
     */
    private static final String PROPERTY_DIR_ALLOWED = "roa.dirAllowed";

    /**
     * Property naming the context path of the dispatcher context; the constructor falls back to
     * "/rest" when it is unset.
     */
    private static final String REST_SERVICE_CONTEXT_PATH = "rest.service.context.path";

    /**
     * Comma-separated list of jars, zips or directories that the constructor turns into
     * webappExtraClasspath through getExtraClasspath.
     */
    private static final String PROPERTY_EXTRA_CLASSPATH = "roa.extraclasspath";

    // 是否每次start server时，删除原来的内容
    private static final String PROPERTY_ROA_CLEAN = "roa.clean";

    // 自定义 错误页面(当出现5xx错误时对应的错误页面)
    private static final String PROPERTY_ERROR_PAGE = "5xx.error.page";

    // 自定义 404 错误页面
    private static final String PROPERTY_NO_FOUND_PAGE = "404.error.page";

    /**
     * Resolved against DefaultEnvUtil.getRuntimeCenterRoot() and set as the defaults descriptor of
     * every web app context built here.
     */
    private static final String WEB_DEFAULTS_XML = "etc/framework/webdefault.xml";

    // 全局过滤器键值
    private static final String KEY_GLOBAL_FILTER = "global_filter";

    // 全局pattern键值
    private static final String KEY_GLOBAL_PATTERN = "global_pattern";

    // 全局dispatches键值
    private static final String KEY_GLOBAL_DISPATCHES = "global_dispatches";

    // 创建系统任务超时任务参数开关.
    private static final String ESCAPE_OPEN = "fw.escape.open";

    // 创建系统任务超时任务参数.
    private static final String ESCAPE_TIME = "fw.escape.time";

    // 超时任务超时参数默认值(分钟).
    private static final int DEFALUT_ESCAPE_TIME = 15;

    // 定时器，session超时等
    private static Timer webappSessionTimer;

    /**
     * Watchdog timer created by registerEscapTask when the thread pool is built; stop cancels it
     * and sets it to null.
     */
    private Timer timer;

    /**
     * One factory shared by every loadWebApps call; loadWebApps turns on the disallow-doctype
     * feature before each parse, so DOCTYPE declarations make parsing fail.
     */
    private static final DocumentBuilderFactory DOC_BLD_FACTORY = DocumentBuilderFactory.newInstance();

    /**
     * Suffix for naming the one-shot tasks started by addGlabolFilter; it grows by one per call,
     * giving names like "ROA-addGlabolFilter-0", "-1", and so on.
     */
    private static int threadNum = 0;

    /**
     * Each entry holds a filter, its pattern and its dispatch mask under the KEY_GLOBAL_* keys;
     * addWebApp and createWebAppContextEx replay every entry onto each new context, and stop
     * clears the list.
     */
    private List<Map<String, Object>> globalFilterInfos = new ArrayList<Map<String, Object>>();

    /**
     * 5xx error page path, or null when PROPERTY_ERROR_PAGE is unset; when non-null it is
     * registered for status codes 500 to 599.
     */
    private final String errorPage;

    /**
     * 404 page path; addWebApp registers it only when it is non-null and not blank.
     */
    private final String noFoundPage;

    // '-' is important for filtering
    private final String[] jettyServerClasses = {"-org.mortbay.jetty.plus.jaas.", "org.mortbay.jetty."};

    /**
     * Directory under the application log directory and instanceName that holds one temp
     * subdirectory per server name.
     */
    private final String jettyTempDirName = "JettyContext";

    /**
     * Prefix of renamed old temp directories; deleteTempDirectory removes every sibling whose name
     * starts with it, including ones left over from earlier runs.
     */
    private final String jettyTempDirBakPrefix = "JettyContext_bak_";

    /**
     * Context path to context. A context enters this map through initWebServer, getContext,
     * addWebApp or startWebAppContext; contexts from createWebAppContextEx enter only once
     * startWebAppContext is called. removeContext and stop take entries out.
     */
    private final Map<String, ServletContextHandler> contextMap = new ConcurrentHashMap<String, ServletContextHandler>();

    /**
     * Null until initWebServer runs and again after a successful stop; isStarted and join both
     * check for null.
     */
    private Server webServer;

    /**
     * Temp root for this server name, set by initWebTempDir. It stays null when the base directory
     * cannot be created or written, and then createNewWebTempDir returns null for every context.
     */
    private File webServerTempDir;

    /**
     * Created lazily by getContexts. Every context is added to it, and it is the second handler of
     * the server's HandlerCollection.
     */
    private ContextHandlerCollection contexts;

    private final String homeDir; // the web server root directory

    private final String instanceName;

    /**
     * When true (the default), an existing temp directory is renamed away at start and context
     * temp directories are wiped before reuse.
     */
    private final boolean clean;

    /**
     * Already expanded by getExtraClasspath. It is null when the property is unset or blank, and
     * an empty string when no listed entry yields a jar.
     */
    private final String webappExtraClasspath;

    private final String restServiceContextPath;

    /**
     * Guards filter registration against concurrent changes: iteration of globalFilterInfos, and
     * the addFilterWithMapping calls in addFilter, the addGlabolFilter task, addWebApp and
     * createWebAppContextEx.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Supplies the server name, connectors and the thread-pool, IP white list and connection-limit
     * properties that start reads.
     */
    private ServerConf serverConf = null;

    /**
     * Reads configuration only; nothing is created on disk and no Jetty object exists until start
     * is called.
     */
    public JettyEmbeddedServer(ServerConf svrConf) {
        // set server root directory
        this.homeDir = DefaultEnvUtil.getAppRoot();
        this.instanceName = AppVersionUtil.getProcessName();
        this.restServiceContextPath = SystemUtil.getProperty(REST_SERVICE_CONTEXT_PATH, "/rest");
        log.warn("The rest service context path is: {}", restServiceContextPath);
        // Boolean.valueOf makes any value other than "true" (ignoring case) false, so a misspelled
        // value turns cleaning off.
        this.clean = Boolean.valueOf(SystemUtil.getProperty(PROPERTY_ROA_CLEAN, "true"));

        this.webappExtraClasspath = getExtraClasspath(SystemUtil.getProperty(PROPERTY_EXTRA_CLASSPATH));
        this.errorPage = SystemUtil.getProperty(PROPERTY_ERROR_PAGE);
        this.noFoundPage = SystemUtil.getProperty(PROPERTY_NO_FOUND_PAGE);
        this.serverConf = svrConf;
    }

    /**
     * Builds and starts the whole server; calling add methods before this leaves webServerTempDir
     * null, so those web apps get no dedicated temp directory.
     */
    @Override
    public void start() throws WebServerException {
        // init the web server
        initWebServer();
    }

    @Override
    public void addServlet(String path, String pathSepc, Servlet servlet) throws WebServerException {
        // getContext creates and, if the collection is running, starts a session-enabled context
        // when the path is not known yet.
        ServletContextHandler context = getContext(path);
        context.addServlet(new ServletHolder(servlet), pathSepc);
    }

    /**
     * contextPath must already be in contextMap. For an unknown path the lookup returns null and
     * getServletHandler throws a NullPointerException; no context is created.
     */
    @Override
    public void addFilter(String contextPath, Filter filter, String pattern, int dispatches) {
        if (filter == null) {
            throw new IllegalArgumentException("The filter cann't be null!");
        }

        ServletContextHandler context = contextMap.get(contextPath);

        FilterHolder holder = new FilterHolder();
        holder.setFilter(filter);
        lock.lock();
        try {
            // JettyServletHandlerExt wraps the context's existing ServletHandler, so the mapping
            // goes straight into that context's handler.
            JettyServletHandlerExt jettyHandlerExt = new JettyServletHandlerExt(context.getServletHandler());
            jettyHandlerExt.addFilterWithMapping(holder, pattern, dispatches);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Applies a filter to the contexts that exist now and, by recording it in globalFilterInfos
     * first, to web apps added later through addWebApp or createWebAppContextEx. Only web apps get
     * the replay: contexts created later by getContext or initWebServer do not.
     */
    @Override
    public void addGlabolFilter(final Filter filter, final String pattern, final int dispatches) {
        if (filter == null) {
            throw new IllegalArgumentException("The filter cann't be null!");
        }
        Map<String, Object> filterInfo = new HashMap<String, Object>();
        filterInfo.put(KEY_GLOBAL_FILTER, filter);
        filterInfo.put(KEY_GLOBAL_PATTERN, pattern);
        filterInfo.put(KEY_GLOBAL_DISPATCHES, dispatches);
        // Recorded before the task is queued, so a web app added while the task runs still gets
        // the filter from the replay in addWebApp.
        globalFilterInfos.add(filterInfo);

        // 获取当前线程的类加载器
        final ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        Runnable addFilterThread = new Runnable() {
            @Override
            public void run() {
                // 设置老的类加载器
                Thread.currentThread().setContextClassLoader(oldClassLoader);

                lock.lock();
                try {
                    Collection<ServletContextHandler> coll = contextMap.values();
                    // Iterates contextMap's live values under the lock; contexts added without the
                    // lock after this point are not covered by this pass.
                    for (ServletContextHandler ctx : coll) {
                        FilterHolder holder = new FilterHolder();

                        // 循环当前webapp ，为每一个webapp指向当前classLoader。
                        Thread.currentThread().setContextClassLoader(ctx.getClassLoader());
                        holder.setFilter(filter);
                        ServletHandler servletHandler = ctx.getServletHandler();
                        JettyServletHandlerExt jettyHandlerExt = new JettyServletHandlerExt(servletHandler);
                        jettyHandlerExt.addFilterWithMapping(holder, pattern, dispatches);
                        log.info("addGlabolFilter:{}  OK", filter.toString(), pattern);
                    }
                } finally {
                    lock.unlock();
                }
                // 恢复老的
                Thread.currentThread().setContextClassLoader(oldClassLoader);

            }
        };
        // Runs asynchronously, so the filter is not yet mapped on existing contexts when this
        // method returns.
        TaskExecutorUtils.executeOnce(addFilterThread, new StringBuilder("ROA-addGlabolFilter-").append(threadNum++)
                .toString(), false);
    }

    /**
     * Builds a full WebAppContext with its own session, security, servlet and error handlers,
     * replays global filters, adds the context to the collection, and starts it at once only if
     * the collection is already running. extraClasspath goes through getExtraClasspath again
     * before it is applied.
     */
    @Override
    public void addWebApp(String path, String webAppLocation, String extraClasspath) throws WebServerException {

        File webAppDir = new File(webAppLocation);
        // Relative locations are resolved against homeDir and must exist; absolute locations are
        // passed to setWar without an existence check here.
        if (!webAppDir.isAbsolute()) {
            File webapp = new File(homeDir, webAppLocation);
            webAppLocation = IOUtil.getPath(webapp);
            if (!webapp.exists()) {
                throw new WebServerException(new StringBuilder("adding webapp failed, can't find file:")
                        .append(webAppLocation).toString());
            }
        }

        // Each web app gets its own session manager, but every manager shares the one static
        // session timer.
        SessionHandler sessionHandler = creatSessionHandler();

        JettyErrorPageErrorHandlerExt errorHandler = new JettyErrorPageErrorHandlerExt();
        if (errorPage != null) {
            errorHandler.addGlobalErrorPage(500, 599, errorPage);
        }
        if ((noFoundPage != null) && !noFoundPage.trim().isEmpty()) {
            errorHandler.addGlobalErrorPage(404, 404, noFoundPage);
        }
        // Each context receives fresh security and servlet handlers, so filters and servlets added
        // here do not leak into other contexts.
        SecurityHandler securityHandler = new ConstraintSecurityHandler();
        ServletHandler servleteHandler = new ServletHandler();

        WebAppContext context = new WebAppContextExt(serverConf.getName(), sessionHandler, securityHandler,
                servleteHandler,
                errorHandler);
        context.setContextPath(path);
        context.setWar(webAppLocation);

        // The global filters are mapped before setDefaultServlet and addComboServlet, so each
        // filter is in place on the servlet handler before the servlets are added.
        lock.lock();
        try {
            for (Map<String, Object> filterInfo : this.globalFilterInfos) {
                Filter filter = (Filter) filterInfo.get(KEY_GLOBAL_FILTER);
                String pattern = (String) filterInfo.get(KEY_GLOBAL_PATTERN);
                int dispatches = (Integer) filterInfo.get(KEY_GLOBAL_DISPATCHES);
                FilterHolder holder = new FilterHolder();
                holder.setFilter(filter);
                JettyServletHandlerExt jettyHandlerExt = new JettyServletHandlerExt(context.getServletHandler());
                jettyHandlerExt.addFilterWithMapping(holder, pattern, dispatches);
            }
        } finally {
            lock.unlock();
        }

        context.setDefaultsDescriptor(
                new StringBuilder(String.valueOf(DefaultEnvUtil.getRuntimeCenterRoot())).append(File.separator)
                        .append(WEB_DEFAULTS_XML).toString());
        context.setServerClasses(jettyServerClasses);

        // A null result, from a null or blank argument, leaves Jetty's extra classpath unset.
        String classPath = getExtraClasspath(extraClasspath);
        if (classPath != null) {
            context.setExtraClasspath(classPath);
        }

        setDefaultServlet(context);

        addComboServlet(context);

        ContextHandlerCollection ctxs = getContexts();
        // The add is synchronized on the collection itself, so concurrent addWebApp or
        // startWebAppContext calls do not interleave their handler additions.
        synchronized (ctxs) {
            ctxs.addHandler(context);
        }

        // The temp directory is set after the context is added but before it is started, so a
        // running server's context starts with it.
        File temp = createNewWebTempDir(path);
        if (temp != null) {
            context.setTempDirectory(temp);
        }
        // If the server is not running yet, the context starts later together with the collection.
        if (ctxs.isRunning()) {
            try {
                context.start();
            } catch (Exception e) {
                log.error("Start WebAppContext failed: path={}", path, e);
                // The path is recorded even when start fails, so removeContext can still take the
                // failed context out of the collection.
                contextMap.put(path, context);
                throw new WebServerException(new StringBuilder("Start WebAppContext failed: ").append(path).toString(),
                        e);
            }
        }
        contextMap.put(path, context);
        log.info("Add application : path={} ,location={}", path, webAppLocation);
    }

    @Override
    public void addWebApp(String path, String webAppLocation) throws WebServerException {
        // Uses the extra classpath taken from PROPERTY_EXTRA_CLASSPATH at construction.
        this.addWebApp(path, webAppLocation, webappExtraClasspath);
    }

    /**
     * Prepares a web app the same way addWebApp does, but lets the factory build the
     * WebAppContext, and neither adds it to the collection nor to contextMap. The caller must pass
     * the result to startWebAppContext. Only the 5xx page is registered here, not the 404 page.
     */
    @Override
    public WebAppContext createWebAppContextEx(String contextPath, String webAppLocation,
            WebAppContextFactory contextCreater) throws WebServerException {
        File webAppDirection = new File(webAppLocation);
        if (!webAppDirection.isAbsolute()) {
            File webAppDir = new File(homeDir, webAppLocation);
            webAppLocation = IOUtil.getPath(webAppDir);
            if (!webAppDir.exists()) {
                throw new WebServerException(new StringBuilder("adding webapp failed, can't find file:")
                        .append(webAppLocation).toString());
            }
        }

        SessionHandler sessionHandler = creatSessionHandler();

        JettyErrorPageErrorHandlerExt errorHandlerExt = new JettyErrorPageErrorHandlerExt();
        if (errorPage != null) {
            errorHandlerExt.addGlobalErrorPage(500, 599, errorPage);
        }

        SecurityHandler securityHandler = new ConstraintSecurityHandler();
        ServletHandler servletHandler = new ServletHandler();
        // The factory receives the handlers under the keys "instName", "sessionHandler",
        // "securityHandler", "servletHandler" and "errorHandler"; the anonymous factory in
        // createWebAppContext reads exactly these.
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("instName", serverConf.getName());
        args.put("sessionHandler", sessionHandler);
        args.put("securityHandler", securityHandler);
        args.put("servletHandler", servletHandler);
        args.put("errorHandler", errorHandlerExt);
        WebAppContext webContext = contextCreater.createWebAppContext(args);

        webContext.setContextPath(contextPath);
        webContext.setWar(webAppLocation);

        lock.lock();
        try {
            // Filters are mapped onto whatever servlet handler the factory's context exposes,
            // which may not be the servletHandler put into args.
            for (Map<String, Object> filters : this.globalFilterInfos) {
                Filter filter = (Filter) filters.get(KEY_GLOBAL_FILTER);
                String pattern = (String) filters.get(KEY_GLOBAL_PATTERN);
                int dispatches = (Integer) filters.get(KEY_GLOBAL_DISPATCHES);
                FilterHolder filterHolder = new FilterHolder();
                filterHolder.setFilter(filter);
                JettyServletHandlerExt jettyHandlerExt = new JettyServletHandlerExt(webContext.getServletHandler());
                jettyHandlerExt.addFilterWithMapping(filterHolder, pattern, dispatches);
            }
        } finally {
            lock.unlock();
        }
        webContext.setDefaultsDescriptor(
                new StringBuilder(String.valueOf(DefaultEnvUtil.getRuntimeCenterRoot())).append(File.separator)
                        .append(WEB_DEFAULTS_XML).toString());
        webContext.setServerClasses(jettyServerClasses);
        // Always the constructor-time extra classpath; this method has no per-call classpath
        // argument.
        if (webappExtraClasspath != null) {
            webContext.setExtraClasspath(webappExtraClasspath);
        }
        setDefaultServlet(webContext);
        addComboServlet(webContext);
        File temp = createNewWebTempDir(contextPath);
        if (temp != null) {
            webContext.setTempDirectory(temp);
        }

        // Nothing is started or registered yet; a context that is never passed to
        // startWebAppContext never serves requests.
        return webContext;
    }

    @Override
    public WebAppContext createWebAppContext(String contextPath, String webAppLocation) throws WebServerException {
        // The default factory builds the same WebAppContextExt type that addWebApp uses.
        return this.createWebAppContextEx(contextPath, webAppLocation, new WebAppContextFactory() {
            @Override
            public WebAppContext createWebAppContext(Map<String, Object> args) {
                String instName = (String) args.get("instName");
                SessionHandler sessionHandler = (SessionHandler) args.get("sessionHandler");
                SecurityHandler securityHandler = (SecurityHandler) args.get("securityHandler");
                ServletHandler servletHandler = (ServletHandler) args.get("servletHandler");
                ErrorHandler errorHandler = (ErrorHandler) args.get("errorHandler");
                return new WebAppContextExt(instName, sessionHandler, securityHandler, servletHandler, errorHandler);
            }
        });
    }

    /**
     * Second half of createWebAppContextEx: adds the context to the collection, starts it if the
     * collection is running, and records it under path. As in addWebApp, the path is recorded even
     * when starting fails.
     */
    @Override
    public void startWebAppContext(String path, WebAppContext context) throws WebServerException {
        ContextHandlerCollection ctxs = getContexts();
        synchronized (ctxs) {
            ctxs.addHandler(context);
        }
        if (ctxs.isRunning()) {
            try {
                context.start();
            } catch (Exception e) {
                log.info("Start WebAppContext failed: path={}", path, e);
                contextMap.put(path, context);
                throw new WebServerException(new StringBuilder("Start WebAppContext failed: ").append(path).toString(),
                        e);
            }
        }
        contextMap.put(path, context);
    }

    /**
     * Every call creates a new HashSessionManagerExt; only the timer passed to it is shared.
     */
    private SessionHandler creatSessionHandler() {
        HashSessionManagerExt hashSessionManagerExt = new HashSessionManagerExt(this.creatTimer());
        SessionHandler sessionHandler = new SessionHandler(hashSessionManagerExt);

        // 在配置文件中动态配置cookie名
        String roaCookieName = System.getProperty("roa.cookie.name");
        if (StringUtils.isNotBlank(roaCookieName)) {
            log.warn("roa.cookie.name={}", roaCookieName);
            hashSessionManagerExt.setSessionCookie(roaCookieName);
        }

        return sessionHandler;
    }

    /**
     * Class-level lock, because the timer is static and shared by every instance of this class.
     */
    private Timer creatTimer() {
        synchronized (JettyEmbeddedServer.class) {
            if (webappSessionTimer == null) {
                // A daemon thread, so the session timer does not keep the JVM alive; stop cancels
                // it, and the next call here creates a new one.
                webappSessionTimer = new Timer("Jetty-sessionTimer", true);
            }
            return webappSessionTimer;
        }
    }

    // servlet for static resources
    protected void setDefaultServlet(ServletContextHandler context) {
        // Registered under the name "default" at "/", the catch-all servlet mapping, so it handles
        // paths no other servlet maps.
        ServletHolder defaultServlet = new ServletHolder(new DefaultROAServlet());
        defaultServlet.setName("default");
        // Read through System.getProperty, defaulting to "false" so directory listings stay off
        // unless enabled.
        defaultServlet.setInitParameter("dirAllowed", System.getProperty(PROPERTY_DIR_ALLOWED, "false"));
        context.addServlet(defaultServlet, "/");
    }

    // add combo servlet
    protected void addComboServlet(ServletContextHandler context) {
        ServletHolder servlet = new ServletHolder(new ComboServlet());
        context.addServlet(servlet, "/combo/*");
    }

    /**
     * Re-reads the property on each call instead of using the cached webappExtraClasspath.
     */
    protected String getExtraClasspath() {
        return this.getExtraClasspath(SystemUtil.getProperty(PROPERTY_EXTRA_CLASSPATH));
    }

    /**
     * Expands a comma-separated list into a comma-terminated jar list. Entries ending in ".jar" or
     * ".zip" are kept as given; other entries that exist are scanned as directories. For example,
     * "a.jar, /opt/lib" with /opt/lib holding x.jar gives "a.jar,/opt/lib/x.jar,". Null or blank
     * input gives null, and input with no usable entries gives an empty string.
     */
    protected String getExtraClasspath(String classPath) {
        String dirs = classPath;
        if ((dirs == null) || dirs.trim().isEmpty()) {
            return null;
        }
        StringBuffer jars = new StringBuffer();
        // StringTokenizer skips empty tokens, so "a.jar,,b.jar" and a trailing comma add nothing
        // extra.
        StringTokenizer tokenizer = new StringTokenizer(dirs, ",");
        while (tokenizer.hasMoreTokens()) {
            String file = tokenizer.nextToken().trim();
            if (StringUtil.endWith(file, ".jar") || StringUtil.endWith(file, ".zip")) {
                jars.append(file);
                jars.append(",");
                continue;
            }

            File root = new File(file);
            if (root.exists()) {
                jars.append(getExtraClasspath(root));
            } else {
                // Missing paths are only logged, so one bad entry does not stop the rest of the
                // list.
                log.warn("not found ExtraClasspath {}", file);
            }
        }
        return jars.toString();
    }

    /**
     * Lists the entries of root whose names end in ".jar" or ".zip" and appends each non-directory
     * one as root path, separator, name and comma. listFiles returns null when root is not a
     * readable directory, and then an empty buffer is returned.
     */
    private StringBuffer getExtraClasspath(File root) {
        StringBuffer jars = new StringBuffer();
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (!name.endsWith(".jar") && !name.endsWith(".zip")) {
                    return false;
                }

                return true;
            }
        };

        File[] files = root.listFiles(filter);
        if (files == null) {
            return jars;
        }

        for (File f : files) {
            if (!f.isDirectory()) {
                jars.append(new StringBuilder(String.valueOf(IOUtil.getPath(root))).append(File.separatorChar)
                        .append(f.getName()).append(",").toString());
            } else {
                jars = this.getExtraClasspath(f);
            }
        }

        return jars;
    }

    /**
     * Order matters: the temp root is prepared first, then the server and its connectors and
     * thread pool are configured, the fixed contexts are created inside the shared collection, the
     * handler chain is set, and only then is the server started.
     */
    private void initWebServer() throws WebServerException {
        // 实现创建 webServer下面的子文件夹
        this.initWebTempDir();
        // server
        this.webServer = new ServerExt();
        // The IP white list check is off unless "roa.server.ip.white.list.enable" is "true"; the
        // list itself is installed either way.
        boolean ipWhiteEnable = Boolean
                .valueOf(serverConf.getProperty("roa.server.ip.white.list.enable", Boolean.FALSE.toString()));
        ((ServerExt) this.webServer).setEnIpWhite(ipWhiteEnable);

        // initial ip white list
        JettyIpWhiteListUtil.setWhiteList(serverConf.getProperty("roa.server.ip.white.list", ""));
        // set webconnection limit, 2000 for default
        int maxConnect = Integer.valueOf(serverConf.getProperty("oss.roa.useWebPool.size", "2000"));
        // The limit is process-wide: WebConnectionCounter is reached through getInstance, not held
        // per server. A value that is not a number makes Integer.valueOf throw
        // NumberFormatException out of start.
        WebConnectionCounter.getInstance().setConnnectLimit(maxConnect);

        // connectors
        List<Connector> connectorList = getConnectorList();
        // One connector per configured connector entry, all built with the same useWebPool flag.
        webServer.setConnectors((Connector[]) LazyList.toArray(connectorList, Connector.class));
        webServer.setSendServerVersion(false);

        // The pool must be set before start; its kind depends on the server name, see
        // createThreadPool.
        ThreadPool pool = createThreadPool();
        webServer.setThreadPool(pool);
        SessionHandler sessionHandler = creatSessionHandler();
        // Passing getContexts() as the parent adds this context to the shared collection. It is
        // the only fixed context with sessions, and DispatcherServlet receives every path under
        // restServiceContextPath.
        ServletContextHandler roaContext = new ServletContextHandler(this.getContexts(), restServiceContextPath,
                sessionHandler, null, null, null);
        // The "/fw" context has no session handler and serves only the combo and combo-rest
        // servlets added below.
        ServletContextHandler fwContext = new ServletContextHandler(this.getContexts(), "/fw", null, null, null, null);
        Servlet dispatcherServlet = new DispatcherServlet(serverConf.getName());
        ServletHolder holder = new ServletHolder(dispatcherServlet);
        roaContext.addServlet(holder, "/*");
        contextMap.put(restServiceContextPath, roaContext);

        Servlet comboServlet = new ComboServlet();
        ServletHolder comboHolder = new ServletHolder(comboServlet);
        fwContext.addServlet(comboHolder, "/combo/*");
        Servlet comboRestServlet = new ComboRestServlet(serverConf.getName());
        ServletHolder comboRestHolder = new ServletHolder(comboRestServlet);
        fwContext.addServlet(comboRestHolder, "/comborest/*");
        contextMap.put("/fw", fwContext);

        // HttpHeadersHandler comes first in the HandlerCollection, so it sees each request before
        // the context collection does.
        HttpHeadersHandler headerHandler = new HttpHeadersHandler(serverConf);
        HandlerCollection handlerCollect = new HandlerCollection();
        handlerCollect.addHandler(headerHandler);
        handlerCollect.addHandler(this.getContexts());
        webServer.setHandler(handlerCollect);
        // Server-wide session id manager shared by the session handlers of all contexts.
        webServer.setSessionIdManager(new HashSessionIdManagerExt());
        webServer.addBean(new JettyErrorPageErrorHandlerExt());
        try {
            // Any failure here is wrapped. Contexts already put into contextMap stay there, and
            // isStarted reports false.
            webServer.start();
        } catch (Exception e) {
            throw new WebServerException("Failed to start webserver.", e);
        }
    }

    /**
     * Keeps the iteration order of serverConf.getConnectors(); an empty map yields a server with
     * no connectors.
     */
    private List<Connector> getConnectorList() throws WebServerException {
        List<Connector> conectorList = new ArrayList<Connector>();
        Map<String, ConnectorConf> connectorMap = serverConf.getConnectors();
        // Read once and applied to every connector built in the loop.
        boolean isUseWebPool = Boolean.valueOf(serverConf.getProperty("oss.roa.useWebPool", "false"));
        for (Map.Entry<String, ConnectorConf> entry : connectorMap.entrySet()) {
            ConnectorConf connectorConf = entry.getValue();
            Connector connector = ConnectorBuilder.buildConnector(connectorConf, isUseWebPool);
            conectorList.add(connector);
        }
        return conectorList;
    }

    /**
     * Picks the pool type by server name: "default" gets a single JettyTaskPool sized by
     * threadSize and queueSize, and any other name gets a JettyThreadPool with separate request
     * and core pools. Defaults are 200 threads, 5000 queued jobs and a 30000 timeout. Either pool
     * is handed to registerEscapTask.
     */
    private ThreadPool createThreadPool() {
        // 这里的都只是web这一层面上的线程池参数
        int threadSize = Integer
                .valueOf(serverConf.getProperty("threadpool.thread.max", String.valueOf(200)));
        int queueSize = Integer.valueOf(serverConf.getProperty("threadpool.queue.max", String.valueOf(5000)));
        int timeout = Integer.valueOf(serverConf.getProperty("threadpool.timeout",
                String.valueOf(30000)));

        if (!"default".equals(serverConf.getName())) {

            // 下面的参数给core Thread
            int acceptorNum = Math.max(1, (Runtime.getRuntime().availableProcessors() + 3) / 4);
            // Acceptors per connector: (CPUs + 3) / 4, at least 1 and at most 10. For 8 CPUs that
            // is 11 / 4 = 2.
            acceptorNum = Math.min(acceptorNum, Integer.valueOf(10).intValue());
            // Core threads are two per acceptor per connector plus 20. For example, 2 connectors
            // and 2 acceptors give 2 * 2 * 2 + 20 = 28 threads.
            int coreThreadSize = serverConf.getConnectors().size() * acceptorNum * 2 + 20;
            int coreQueueSize = 5000;

            JettyThreadPool pool = new JettyThreadPool();

            pool.setRequestName("Jetty_request");
            pool.setRequestMaxThread(threadSize);
            pool.setRequestMaxQueued(queueSize);

            pool.setCoreName("Jetty_core");
            pool.setCoreMaxThread(coreThreadSize);
            pool.setCoreMaxQueued(coreQueueSize);

            pool.setDefaultTimeout(timeout);
            try {
                pool.start();
            } catch (Exception e) {
                // A failed start is only logged; the pool is still watched and returned to the
                // server.
                log.error("", e);
            }
            // Only the request pool is probed, not the core pool.
            this.registerEscapTask(pool.getRequestThreadPool());
            return pool;
        } else {
            JettyTaskPool pool = new JettyTaskPool(threadSize, queueSize);
            pool.setLog(log);
            pool.setName("Jetty");
            pool.setDefaultTimeout(timeout);
            // This pool is started here, before the server starts, so the watchdog's first probe
            // can run on it right away.
            pool.start();
            // the pool refuses jobs while the heap is over the detector's threshold
            MemUsageDetector.getInstance().addListener(pool);

            this.registerEscapTask(pool);

            return pool;
        }

    }

    /**
     * Installs a watchdog that every 60 seconds dispatches a small probe task to the pool and
     * counts ticks while the probe has not run yet. Once the count exceeds the limit, it dumps all
     * stacks and calls SystemUtil.exit(1). It is skipped entirely when "fw.escape.open" is set to
     * anything other than "true".
     */
    private void registerEscapTask(final QueuedThreadPool pool) {
        if (!Boolean.valueOf(System.getProperty(ESCAPE_OPEN, "true"))) {
            return;
        }

        // The limit is in ticks, that is minutes. A value that does not parse, or that falls
        // outside 1 to 60, becomes 15.
        String escapeTime = SystemUtil.getProperty(ESCAPE_TIME, "" + DEFALUT_ESCAPE_TIME);
        int timeout = 0;
        try {
            timeout = Integer.parseInt(escapeTime);
        } catch (NumberFormatException e1) {
            timeout = DEFALUT_ESCAPE_TIME;
            log.error("parse escape time failed. use default 15m.", timeout);
        }
        if ((timeout < 1) || (timeout > 60)) {
            log.error("Time is illegal. {}", escapeTime);
            timeout = DEFALUT_ESCAPE_TIME;
        }
        final int jobTimeOut = timeout;

        // These three values are shared between the timer thread and the probe task. hasRoaTask is
        // true while a probe is waiting; start holds the probe's dispatch time; count is how many
        // ticks that probe has waited.
        final AtomicBoolean hasRoaTask = new AtomicBoolean(false);
        final AtomicLong start = new AtomicLong(System.nanoTime());
        final AtomicInteger count = new AtomicInteger(1);
        TimerTask timeTask = new TimerTask() {
            @Override
            public void run() {
                // Example with the limit 15: the probe is dispatched at tick 0 and count is reset
                // to 1. If it never runs, ticks 1 to 15 raise count to 16, and tick 16 sees 16 >
                // 15 and exits, about 16 minutes after dispatch.
                if (count.get() > jobTimeOut) {
                    log.error("=======ROA ThreadPool Die. System stop!=======");
                    try {
                        StackDumpUtil.dumpAllStackTraces(log);
                    } catch (Throwable e) {
                        log.error("dump statck traces failed.", e);
                    }
                    log.error("System.exit!");
                    LOG4_OPERATION.error(" - system,exit,ROA threadPool died.");
                    SystemUtil.exit(1);
                }

                // While the previous probe is still waiting, no new one is dispatched, so at most
                // one probe is ever queued.
                if (hasRoaTask.get()) {
                    log.error("The roa task not excute. Time:{}", count.get());
                    count.addAndGet(1);
                    return;
                }

                hasRoaTask.set(true);
                start.set(System.nanoTime());
                // The probe only measures its queue delay and clears hasRoaTask, which lets the
                // next tick dispatch a fresh probe.
                pool.dispatch(new Runnable() {
                    @Override
                    public void run() {
                        long time = System.nanoTime() - start.get();
                        // The delay comes from System.nanoTime, so this threshold is 5 seconds;
                        // slower probes are logged but do not count toward exit.
                        if (time > 5000000000L) {
                            log.error(
                                    "roa threadpool excute escape task use:{}m\u03bcs",
                                    time);
                        }

                        hasRoaTask.set(false);
                    }
                }, Long.MAX_VALUE, true);

                // update timeout tag.
                count.set(1);
            }
        };

        this.timer = new Timer("fw-checkROAPool-timer");
        // The first run happens immediately, then every 60000 ms. This timer is not a daemon, and
        // stop cancels it.
        this.timer.schedule(timeTask, 0, 60000L);
    }

    /**
     * Prepares appLogDir/instanceName/JettyContext/serverName as the temp root. With clean on, an
     * existing root is renamed to a timestamped backup name and recreated, and all backups are
     * deleted in the background. If the base directory is missing or not writable, it returns
     * early and webServerTempDir stays null.
     */
    private void initWebTempDir() {
        File file = FileUtil
                .getFile(DefaultEnvUtil.getAppLogDir(),
                        new StringBuilder(String.valueOf(instanceName)).append(File.separator)
                                .append(jettyTempDirName).toString());

        if (!file.exists()) {
            boolean result = file.mkdirs();
            if (!result) {
                log.error("create dir error.");
            }
        }

        if (!file.isDirectory() || !file.canWrite()) {
            return;
        }

        // One subdirectory per server name, so several servers in one process keep their temp
        // files apart.
        File tmpDir = new File(file, serverConf.getName());
        if (tmpDir.exists()) {
            // With clean off, an existing directory is reused as it is.
            if (clean) {
                final File renameTempDir = new File(file,
                        new StringBuilder(String.valueOf(jettyTempDirBakPrefix)).append(new Date().getTime())
                                .toString());
                // Renaming is fast; the slow recursive delete runs later on another thread, so
                // start is not delayed by it.
                boolean renameResult = tmpDir.renameTo(renameTempDir);
                if (!renameResult) {
                    log.error("rename error.");
                }
                Runnable deleteThead = new Runnable() {
                    @Override
                    public void run() {
                        // The parent is the JettyContext directory, so every backup in it is
                        // deleted, not only the one just made.
                        JettyEmbeddedServer.this.deleteTempDirectory(renameTempDir.getParentFile());
                    }
                };
                TaskExecutorUtils.executeOnce(deleteThead, "ROA-deleteTempDir", true);

                tmpDir = new File(file, serverConf.getName());
                boolean result = tmpDir.mkdirs();
                if (!result) {
                    log.error("create dir error.");
                }
            }
        } else { // create dir
            boolean result = tmpDir.mkdirs();
            if (!result) {
                log.error("create dir error.");
            }
        }
        // deleteOnExit removes only an empty directory at JVM exit, so a directory that still
        // holds files stays.
        tmpDir.deleteOnExit();
        webServerTempDir = tmpDir;
    }

    /**
     * Returns a per-context temp directory under webServerTempDir, or null when that root is
     * unset. The name is "content" followed by the path with "/" replaced by "-", so "/rest" gives
     * "content-rest" and "/a/b" gives "content-a-b". With clean on, an existing directory is wiped
     * before use. The result may still be unusable, and is returned anyway.
     */
    private File createNewWebTempDir(String path) {
        File temp = null;
        if (webServerTempDir == null) {
            log.error("webServerTempDir is null.");
            return temp;
        }
        try {
            String name = new StringBuilder("content").append(path.replaceAll("/", "-")).toString();
            temp = FileUtil.getFile(webServerTempDir, name);
            if (temp.exists() && clean) {
                this.deleteDirectory(temp);
            }
            // add try temp dir 3 times mechanism
            for (int trycount = 0; this.isFileInvalid(temp) && (trycount <= 3); trycount++) {
                // Up to four attempts while the directory is missing or not readable and writable:
                // the base name first, then "_1", "_2" and "_3", each after a 500 ms pause. For
                // "/rest" the last try is "content-rest_3".
                if (trycount != 0) {
                    // sleep 500ms and try new dir
                    NtpUtil.sleep(500L);
                    temp = FileUtil.getFile(webServerTempDir,
                            new StringBuilder(String.valueOf(name)).append("_").append(trycount).toString());
                    log.error("create temp dir failed, try new path: {}", temp.getAbsolutePath());
                }
                boolean result = temp.mkdirs();
                if (!result) {
                    log.error("create dir error.");
                }
            }
            // Only a usable directory is marked for deletion at exit; an unusable one is still
            // returned and handed to the context.
            if (this.isFileInvalid(temp)) {
                log.error("create temp dir failed, context path is: {}", path);
            } else {
                temp.deleteOnExit();
            }
        } catch (InterruptedException e) {
            // An interrupt during the pause ends the retries and returns the last candidate, which
            // may not exist.
            log.error("Failed create new temp dir", e);
        }
        return temp;
    }

    /**
     * True when the file is missing, unreadable or unwritable, which is the condition for another
     * creation attempt.
     */
    private boolean isFileInvalid(File file) {
        return !(file.exists() && file.canRead() && file.canWrite());
    }

    /**
     * Deletes every backup directory under parent. A backup that survives the first pass gets up
     * to three more tries, each after a 5 second pause, and an interrupted pause goes straight to
     * the next try. The result is only logged.
     */
    private void deleteTempDirectory(File parent) {
        if (parent == null) {
            return;
        }
        if (!parent.exists()) {
            return;
        }
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(jettyTempDirBakPrefix);
            }
        };
        File[] files = parent.listFiles(filter);

        if (files == null) {
            return;
        }

        for (File file : files) {
            log.info("be deleting temp file {} ...", IOUtil.getPath(file));
            deleteDirectory(file);
            if (file.exists()) {
                for (int i = 0; i < 3; i++) {
                    try {
                        TimeUnit.SECONDS.sleep(5);
                        deleteDirectory(file);
                        if (!file.exists()) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        log.info("", e);
                    }
                }
            }
            if (file.exists()) {
                log.info("deleted temp file [{}] 3 times, fail.", IOUtil.getPath(file));
            } else {
                log.info("deleted temp file [{}],ok.", IOUtil.getPath(file));
            }
        }
    }

    /**
     * Recursive delete that ignores failed delete calls; if anything inside stays, the final
     * path.delete() also fails and the directory remains.
     */
    private void deleteDirectory(File path) {
        if ((path == null) || !path.exists() || !path.isDirectory()) {
            return;
        }
        File[] files = path.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                this.deleteDirectory(files[i]);
            } else {
                files[i].delete();
            }
        }
        path.delete();
    }

    /**
     * Synchronized on this so every caller gets the same single collection.
     */
    private synchronized ContextHandlerCollection getContexts() {
        if (contexts == null) {
            contexts = new ContextHandlerCollection();
        }

        return contexts;
    }

    /**
     * Synchronized on contextMap so two callers asking for the same new path do not both create a
     * context. A new context is added to the collection, started if the collection is running, and
     * recorded only after a successful start.
     */
    private ServletContextHandler getContext(String path) throws WebServerException {
        synchronized (contextMap) {
            ServletContextHandler context = contextMap.get(path);

            if (context == null) {
                // SESSIONS gives the on-demand context its own session handler, unlike the "/fw"
                // context.
                context = new ServletContextHandler(ServletContextHandler.SESSIONS);
                context.setContextPath(path);
                getContexts().addHandler(context);
                if (getContexts().isRunning()) {
                    try {
                        context.start();
                    } catch (Exception e) {
                        throw new WebServerException(
                                new StringBuilder("Start web context failed: ").append(path).toString(), e);
                    }
                }
                contextMap.put(path, context);
            }

            return context;
        }
    }

    /**
     * Reads an XML file whose root must be <webapps> and calls addWebApp for each <webapp> element
     * with "path" and "location" attributes. A missing file is silently skipped. Any failure is
     * logged and stops the loop, so earlier web apps stay added and later ones are not loaded.
     */
    @Override
    public void loadWebApps(File file) {
        if (!file.exists()) {
            return;
        }

        try {
            log.info("Found {}, load web applications...", IOUtil.getPath(file));

            DOC_BLD_FACTORY.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            DocumentBuilder builder = DOC_BLD_FACTORY.newDocumentBuilder();
            Document dom = builder.parse(file);

            // A different root element makes the whole file be ignored with a warning.
            if (!"webapps".equals(dom.getDocumentElement().getNodeName())) {
                log.warn("No <webapps> tag found in webapp.xml.");
                return;
            }

            // getElementsByTagName matches <webapp> elements at any depth below the root, not only
            // its direct children.
            NodeList nodeList = dom.getElementsByTagName("webapp");
            Node node = null;
            String path = null;
            String location = null;
            int length = nodeList.getLength();
            for (int i = 0; i < length; i++) {
                node = nodeList.item(i);

                path = this.getAttribute(node, "path");
                location = this.getAttribute(node, "location");
                // Uses the two-argument addWebApp, so every entry gets the constructor-time extra
                // classpath.
                this.addWebApp(path, location);
            }
        } catch (WebServerException ex) {
            log.warn("Load {} failed: ", IOUtil.getPath(file), ex);
        } catch (ParserConfigurationException ex) {
            log.warn("Load {} failed: ", IOUtil.getPath(file), ex);
        } catch (SAXException ex) {
            log.warn("Load {} failed: ", IOUtil.getPath(file), ex);
        } catch (IOException ex) {
            log.warn("Load {} failed: ", IOUtil.getPath(file), ex);
        }
    }

    /**
     * A missing attribute throws, which ends loadWebApps' loop with a logged warning.
     */
    private String getAttribute(Node node, String name) throws WebServerException {
        Node attr = node.getAttributes().getNamedItem(name);
        if (attr == null) {
            throw new WebServerException(new StringBuilder("Attribute '").append(name).append("' not found in '")
                    .append(node.getNodeName()).append("' tag.").toString());
        }
        return attr.getNodeValue();
    }

    /**
     * Does nothing for an unknown path. The context leaves the map and the collection before it is
     * stopped, so a failed stop throws after it is already detached.
     */
    @Override
    public void removeContext(String path) throws WebServerException {
        ServletContextHandler context = null;
        if (contextMap.containsKey(path)) {
            context = contextMap.remove(path);
            if (context != null) {
                getContexts().removeHandler(context);
                try {
                    context.stop();
                } catch (Exception e) {
                    throw new WebServerException(new StringBuilder("removeContext path=").append(path).toString(), e);
                }
                log.info("removeHandler path={}", path);
            }
        }
    }

    /**
     * The watchdog is cancelled before the server stops. The map and global filter list are
     * cleared only when the server was running, while the static session timer is cancelled on
     * every call, including for other instances of this class.
     */
    @Override
    public void stop() throws WebServerException {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // When the server was not started, contextMap and globalFilterInfos keep their contents.
        if (isStarted()) {
            try {
                webServer.stop();
            } catch (Exception e) {
                throw new WebServerException("stop server fail.", e);
            }
            webServer = null;
            // A later start begins with no recorded contexts and no global filters.
            contextMap.clear();
            globalFilterInfos.clear();
        }
        // The session timer is static, so cancelling it here also affects session managers created
        // by any other instance of this class; creatTimer builds a new timer on next use.
        if (webappSessionTimer != null) {
            webappSessionTimer.cancel();
            webappSessionTimer = null;
        }
    }

    @Override
    public boolean isStarted() {
        // False before start, after stop, and when Jetty's start failed.
        if ((webServer == null) || !webServer.isStarted()) {
            return false;
        }

        return true;
    }

    /**
     * Blocks until Jetty's thread pool finishes, and returns at once when there is no server.
     */
    @Override
    public void join() throws WebServerException {
        if (webServer != null) {
            try {
                webServer.join();
            } catch (InterruptedException ex) {
                throw new WebServerException("join failed.", ex);
            }
        }

    }

    @Override
    public Map<String, ServletContextHandler> getContextMap() {
        // The live concurrent map, not a copy, so callers see later additions and removals and can
        // change it directly.
        return contextMap;
    }

    public Server getServer() {
        // Null before start and after a successful stop.
        return webServer;
    }

}
