/*
 * Keeps a registry of named embedded web servers built from server configurations, and routes
 * web-app, filter and context operations to one shared default server. At class load the add-app
 * thread pool is started and the configurations are read, either from the file named by the
 * roa.instance.conf property or from the reader's own source. newWebServer creates one Jetty
 * server per configured name and caches it in servers. getDefaultServer does the same for
 * "default" and also keeps that server in defaultServer, which every addWebApp, removeWebapp,
 * filter and context call here needs; without it they log an error instead. Web apps are added
 * asynchronously on the shared pool.
 */
package com.huawei.bsp.roa.server;

import com.huawei.bsp.as.util.IOUtil;
import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.deploy.util.serverconf.ServerConf;
import com.huawei.bsp.deploy.util.serverconf.ServerConfReader;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.roa.exception.IllegalConfigException;
import com.huawei.bsp.roa.exception.WebServerException;
import com.huawei.bsp.roa.server.impl.JettyEmbeddedServer;
import com.huawei.bsp.util.concurrent.QueuedThreadPool;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.Filter;

import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Webserver manager.
 */
public class WebServerManager
{
  /**
   * Only JETTY makes newWebServer create a server; for TOMCAT nothing is created.
   */
  public static enum WebServerType
  {
	  JETTY, TOMCAT
  }

  private static OssLog log = OssLogFactory.getLogger(WebServerManager.class);
  
  /*
   * Thread pool for adding web apps
   */
  private static final String PROPERTY_THREADPOOL_MAX = "roa.addapp.threadpool.max";
  /**
   * Bounds for the roa.addapp.threadpool.max system property: values from 2 to 50 are kept,
   * anything else falls back to 30.
   */
  private static final int DEF_THREADPOOL_MAX = 30;
  private static final int MIN_THREADPOOL_MAX_VAL = 2;
  private static final int MAX_THREADPOOL_MAX_VAL = 50;
  
  /**
   * Bounds for the queue size property: values from 50 to 200 are kept, anything else falls back
   * to 100.
   */
  private static final String PROPERTY_THREADPOOL_QUEUE_MAX = "roa.addapp.threadpool.queue.max";
  private static final int DEF_THREADPOOL_QUEUE_MAX = 100;
  private static final int MIN_THREADPOOL_QUEUE_MAX_VAL = 50;
  private static final int MAX_THREADPOOL_QUEUE_MAX_VAL = 200;
  
  /**
   * Runs before the configuration block below, so the pool exists as soon as the class loads. The
   * pool field is declared later without an initializer, so this assignment is not overwritten.
   */
  static
  {
	  initThreadPool();
  }

  /**
   * Instance name to configuration, filled once by the static block below and read by newWebServer
   * and getDefaultServer. getServerConfMap returns this live map itself.
   */
  private static Map<String, ServerConf> svrConfMap = new ConcurrentHashMap<String, ServerConf>();
  private static final String DEFAULT_SERVER_NAME = "default";

  static
  {
    // With the property set, only that file is read. A missing file or an IllegalConfigException
    // leaves the map empty, and every lookup then yields null.
    String roaInstPath = SystemUtil.getProperty("roa.instance.conf");
    if (roaInstPath != null)
    {
      File roaInstFile = new File(roaInstPath);
      if (roaInstFile.exists())
      {
        ServerConfReader svrConfReader = new ServerConfReader(roaInstFile);
        try
        {
          svrConfMap.putAll(svrConfReader.getServerConfs());
          log.error(new StringBuilder().append("read conf from [").append(IOUtil.getPath(roaInstFile)).append("]").toString());
        }
        catch (IllegalConfigException e)
        {
          log.error(new StringBuilder().append("read conf from [").append(IOUtil.getPath(roaInstFile)).append("]: {}").toString(), e);
        }
      }
    }
    else
    {
      // Without the property, the configurations come from the no-argument reader instead.
      log.error("Has no roa.instance.conf, use others.");
      ServerConfReader svrConfReader = new ServerConfReader();
      svrConfMap.putAll(svrConfReader.getServerConfs());
    }
  }
  
  /**
   * static thread pool initialization
   */
  private static void initThreadPool()
  {      
	//Configuration：
	StringBuilder sb = new StringBuilder();
    sb.append("init ROA-addApp-pool params:");
    
	//队列线程池，实现从队列中取线程后执行
	pool = new QueuedThreadPool();
	pool.setName("ROA-addApp");
	
	// Integer.getInteger returns the default when the property is unset or not a number. Example:
	// roa.addapp.threadpool.max=60 is above 50, so maxThds becomes 30; a value of 10 is kept.
	int maxThds = Integer.getInteger(PROPERTY_THREADPOOL_MAX, DEF_THREADPOOL_MAX);
	if (maxThds<MIN_THREADPOOL_MAX_VAL || maxThds >MAX_THREADPOOL_MAX_VAL)
	{
	  maxThds = DEF_THREADPOOL_MAX;	
	}
	pool.setMaxThreads(maxThds);
	sb.append("|maxThds:").append(maxThds);
	
	// The queue limit is bounded the same way: 20 is below 50 and becomes 100, while 150 is kept.
	int maxThdsQueue = Integer.getInteger(PROPERTY_THREADPOOL_QUEUE_MAX, DEF_THREADPOOL_QUEUE_MAX);
	if (maxThdsQueue<MIN_THREADPOOL_QUEUE_MAX_VAL|| maxThdsQueue>MAX_THREADPOOL_QUEUE_MAX_VAL)
	{
	  maxThdsQueue = DEF_THREADPOOL_QUEUE_MAX;
	}
	pool.setMaxQueued(maxThdsQueue);
	sb.append("|maxThdsQueue:").append(maxThdsQueue);
	
	log.error(sb.toString());
	
	//set idle timeout
	pool.setDefaultTimeout(Integer.MAX_VALUE);
	
	// The pool is started here. After stopServer(String) sets it to null, the next addWebApp
	// creates and starts a new one.
	pool.start();
  }
  /**
   * Shared by all addWebApp calls. stopServer(String) stops it and sets it to null, and ensurePool
   * rebuilds it, so getPool can return null between those two points.
   */
  private static QueuedThreadPool pool;
  public static QueuedThreadPool getPool(){return pool;};
  
  private static Map<String, WebServer> servers = new ConcurrentHashMap<String, WebServer>();

  /**
   * Get web server .
   * @param instName
   *          The name of instance, for mapping server configuration.
   * @return The web server.
   */
  public static WebServer getWebServer(String instName)
  {
    return newWebServer(WebServerType.JETTY, instName);
  }

  /**
   * Get server configuration.
   * 
   * @param instName
   *          The name of instance for mapping server configuration.
   * @return The server configuration.
   */
  public static ServerConf getServerConf(String instName)
  {
    return svrConfMap.get(instName);
  }

  public static Map<String, ServerConf> getServerConfMap()
  {
    return svrConfMap;
  }

  
  /**
   * Returns the live registry, so callers see servers added or removed later.
   */
  public static Map<String, WebServer> getWebServers(){
	  return servers;
  }
  
  /**
   * Set only by getDefaultServer, and no method here clears it.
   */
  private static WebServer defaultServer;
  /**
   * Synchronized on the class so that concurrent first calls create one default server. Throws
   * IllegalArgumentException when no configuration is named "default"; later calls return the
   * cached server without looking up the configuration again.
   */
  public static synchronized WebServer getDefaultServer(){
	  if(defaultServer == null){
		  ServerConf svrConf = null;
		  svrConf  = svrConfMap.get(DEFAULT_SERVER_NAME);
		  
	      if(svrConf == null)
	      {
	          throw new IllegalArgumentException("Can't find roa instance " + DEFAULT_SERVER_NAME + ".");
	      }
	      defaultServer = newWebServer(WebServerType.JETTY, DEFAULT_SERVER_NAME);
	      log.info("new default webserver running");
	      return defaultServer;
	  }
	  
	  return defaultServer;
  }
  
  /**
   * Create web server.
   * 
   * @param type
   *          The type of web server.
   * @param instName
   *          The name of instance for mapping server configuration.
   * @return The new instance of web server.
   */
  public static WebServer newWebServer(WebServerType type, String instName)
  {
    // Locking servers makes the check-then-put atomic, so two callers for the same name get one
    // server. getDefaultServer also creates its server through this method, so both paths share
    // one server for "default".
    synchronized (servers)
    {
      // An existing entry is returned as is, whatever type is asked for.
      if (!servers.containsKey(instName))
      {
        WebServer server = null;
        if (type.equals(WebServerType.JETTY))
        {
          ServerConf svrConf = svrConfMap.get(instName);
          // With no configuration for the name, nothing is registered and null is returned.
          if(svrConf == null)
          {
            return null;
          }
          server = new JettyEmbeddedServer(svrConf);
          servers.put(instName, server);
          log.info("new an embedded webserver for instance :{}", instName);
        }
      }
    }
    // For TOMCAT this is null unless a server with that name was already registered.
    return servers.get(instName);
  }

  /**
   * A null or already started server is skipped, so a second call does not call start again.
   */
  public static void startServer(WebServer server) throws WebServerException
  {
	  if (server != null && !server.isStarted())
	  {
		  server.start();
		  log.info("startted  embedded webserver ......");
	  }
  }

  /**
   * Unlike the overload above, start is called even when the server is already running. An
   * unregistered name throws WebServerException.
   */
  public static void startServer(String instName) throws WebServerException
  {
    WebServer server = servers.get(instName);
    if (server == null)
    {
      throw new WebServerException(
          new StringBuilder().append("Can't find server for instance ").append(instName).toString());
    }
    server.start();
  }

  /**
   * Stop server.
   * 
   * @param server
   * @throws WebServerException
   */
  public static void stopServer(WebServer server) throws WebServerException
  {
    // Only stops the server: it stays in servers and the shared pool keeps running.
    if (server != null)
    {
      server.stop();
    }
  }

  /**
   * Stop server by instance name.
   * 
   * @param instName
   * @throws WebServerException
   */
  public static void stopServer(String instName) throws WebServerException
  {
    // The server is removed from the registry after it stops, so a later newWebServer with the
    // same name builds a fresh one. The shared add-app pool is then stopped on every call, even
    // when no server was found under the name.
    WebServer server = servers.get(instName);
    if (server != null)
    {
      server.stop();
      servers.remove(instName);
      log.info("stopping  embedded webserver , instName={} ...... ", instName);
    }
    
    // Locks the class, the same monitor that ensurePool and getDefaultServer use, so a rebuild of
    // the pool cannot interleave with this stop.
    synchronized (WebServerManager.class)
    {
      if ( pool != null )
      {
        pool.stop();
        pool = null;
      }
    }
  }

  /**
   * Recreates and starts the pool if stopServer(String) cleared it. Holding the class lock keeps
   * two callers from each creating a pool.
   */
  private static synchronized QueuedThreadPool ensurePool()
  {
    if (pool == null)
    {
      initThreadPool();
    }
    return pool;
  }

  /**
   * Queues the work and returns at once, so failures inside the task are only logged and never
   * reach the caller. defaultServer is read when the task runs, not when it is queued.
   */
  private static void addWebAppInner(final String path, final String webAppLocation, final String extraClasspath, final ClassLoader parentClassLoader) throws WebServerException
  {
    //异步加载应用，不需要考虑加载不成功的情况
    ensurePool().dispatch(new Runnable() 
    {
		@Override
		public void run() 
		{
      // The context class loader is switched to parentClassLoader for the load and restored in
      // finally, so the pool thread does not keep it for later tasks.
      ClassLoader oldThreadClassLoader = Thread.currentThread().getContextClassLoader();
      if (parentClassLoader != null)
      {
        Thread.currentThread().setContextClassLoader(parentClassLoader);
      }
			try
			{
			  log.warn("roa-starting addWebApp,path={},webAppLocation={} ", path, webAppLocation);
			  long start = System.currentTimeMillis(); 
			  
          if (defaultServer != null)
          {
            defaultServer.addWebApp(path, webAppLocation, extraClasspath);
          }
          else
          {
            log.error("Embedded webserver is not started");
          }
				
			  long cost = System.currentTimeMillis() - start;
			  if( log.isErrorEnabled() ) 
			  {
			    log.info("roa-task spend time-addWebApp:{} start={} cost={}", path, start, cost);
			  }
			}
			catch (WebServerException e)
			{				
			    log.error(new StringBuilder().append("addWebApp2 failed,path=").append(path).append(",webAppLocation=").append(webAppLocation).toString(), e);
			}
      finally
      {
        Thread.currentThread().setContextClassLoader(oldThreadClassLoader);
      }
		}
	});
  }
  /**
   * Add a web app to webserver.
   * 
   * @param path
   * @param webAppLocation
   * @throws WebServerException
   */
  public static void addWebApp(String path, String webAppLocation) throws WebServerException
  {
    // With no extra classpath and no parent loader, the pool thread's own context class loader is
    // used.
    addWebAppInner(path, webAppLocation, null, null);
  }
  
  /**
   * add webapp with extra related class path
   */
  public static void addWebApp(String path, String webAppLocation, String extraClasspath, final ClassLoader parentClassLoader) throws WebServerException
  {
    addWebAppInner(path, webAppLocation, extraClasspath, parentClassLoader);
  }
  
  public static void addWebApp(String path, String webAppLocation, final ClassLoader parentClassLoader) throws WebServerException
  {
    // The extra classpath is taken from the roa.extraclasspath property through SystemUtil.
    String extraClasspath = SystemUtil.getProperty("roa.extraclasspath");
    addWebAppInner(path, webAppLocation, extraClasspath, parentClassLoader);
  }
  
  /**
   * Runs synchronously, unlike addWebApp; with no default server it only logs.
   */
  public static void removeWebapp(String path) throws WebServerException
  {
    if(defaultServer != null){
		 defaultServer.removeContext(path);
	 }else{
         log.error("Embedded webserver is not started");
  	 }
  } 
  
  public static void addFilter(String contextPath, Filter filter, String pattern, int dispatches)
  {
    if (defaultServer != null)
    {
      log.error("Adds a filter to context.contextPath={} filter={}", contextPath, filter.getClass());
      defaultServer.addFilter(contextPath, filter, pattern, dispatches);
    }
    else
    {
      log.error("Embedded webserver is not started");
    }
  }
  
  public static void addGlobalFilter(Filter filter, String pattern, int dispatches)
  {
	if (defaultServer != null)
    {
      defaultServer.addGlabolFilter(filter, pattern, dispatches);
    }
    else
    {
      log.error("Embedded webserver is not started");
    }
  }

  /**
   * Returns null when the default server has not been created.
   */
  public static WebAppContext createWebAppContext(String contextPath, String webAppLocation) throws WebServerException
  {
    WebAppContext webAppContext = null;
    if (defaultServer != null)
    {
      webAppContext = defaultServer.createWebAppContext(contextPath, webAppLocation);
    }
    else
    {
      log.error("Embedded webserver is not started");
    }
    return webAppContext;
  }
  
  public static void startWebAppContext(String path, WebAppContext webAppContext) throws WebServerException
  {
    if (defaultServer != null)
    {
      defaultServer.startWebAppContext(path, webAppContext);
    }
    else
    {
      log.error("Embedded webserver is not started");
    }
  }
  
  //定义线程池的线程名称
  static class ROAThreadFactory implements ThreadFactory 
  {
     /**
      * Shared across factories so that each factory gets its own number: the first names its
      * threads ROA-pool-1-thread-1, ROA-pool-1-thread-2 and so on, the second ROA-pool-2-thread-1.
      */
     static final AtomicInteger POOL_NAME =  new AtomicInteger(1); 
     final ThreadGroup group; 
     final AtomicInteger threadNumber = new AtomicInteger(1); 
     final String namePrefix; 

     ROAThreadFactory() 
     { 
        // Threads join the security manager's group if one is installed, otherwise the creating
        // thread's group.
        SecurityManager s = System.getSecurityManager(); 
        group = (s != null)? s.getThreadGroup(): 
                              Thread.currentThread().getThreadGroup(); 
        namePrefix = "ROA-pool-"+ POOL_NAME.getAndIncrement()+"-thread-"; 
     } 

     public Thread newThread(Runnable r) 
     { 
        Thread t = new Thread(group, r, 
                              namePrefix + threadNumber.getAndIncrement(), 
                              0); 
        log.error("Thread's name {} ", t.getName());
        // Forces non-daemon threads at normal priority, whatever they inherit from the creating
        // thread.
        if (t.isDaemon()) 
           t.setDaemon(false); 
        if (t.getPriority() != Thread.NORM_PRIORITY) 
           t.setPriority(Thread.NORM_PRIORITY); 
        return t; 
     } 
  } 
}
