/*
 * Registers webapps, REST services and common resources for one server instance, keeping each kind
 * in a per-instance pool that ResourcePoolFactory looks up by the instance name. Each add checks
 * the path with ServiceChecker, rejects a path already in the pool, then records the item. Webapps
 * are also deployed on the WebServer as a task on WebServerManager's thread pool. The pool entry
 * is recorded once that task is queued, so it exists while deployment is still running. The
 * constructor starts the server if needed, and removals delete from the server before the pool.
 */
package com.huawei.bsp.roa.server;

import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.deploy.util.serverconf.ServerConf;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.roa.ROAContext;
import com.huawei.bsp.roa.ServiceChecker;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.common.RestRegisterItem;
import com.huawei.bsp.roa.common.WebappRegisterItem;
import com.huawei.bsp.roa.exception.DuplicateServiceException;
import com.huawei.bsp.roa.exception.IllegalServiceException;
import com.huawei.bsp.roa.exception.NotExistServiceException;
import com.huawei.bsp.roa.exception.ROAException;
import com.huawei.bsp.roa.exception.WebServerException;
import com.huawei.bsp.roa.pool.ResourcePoolFactory;
import com.huawei.bsp.roa.pool.WebCommonResourcePool;
import com.huawei.bsp.util.AnnotationUtils;
import com.huawei.bsp.util.concurrent.QueuedThreadPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jetty.util.resource.Resource;

public class ROAContextImpl implements ROAContext {

	private static OssLog log = OssLogFactory.getLogger(ROAContextImpl.class);

	/**
	 * Key for every ResourcePoolFactory lookup, so each ServerConf name gets its own webapp, REST
	 * and common-resource pools.
	 */
	private String instName = null;

	private ServerConf serverConf = null;

	private WebServer webServer = null;

	public ROAContextImpl(ServerConf serverConf, WebServer server) {
		this.serverConf = serverConf;
		this.instName = serverConf.getName();
		this.webServer = server;
		if (!this.webServer.isStarted()) { // Jetty Server应当启动完毕后再添加webApp
			try {
				this.webServer.start();
			} catch (WebServerException e) {
				log.error(new StringBuilder("start server instance [").append(serverConf.getName()).append("] error:{}")
						.toString(), e);
			}
		}
	}

	/**
	 * 
	 * 注意 ：为了加快webapp加载时间，先将webapp以同步的方式加入到webServer的列表中，使客户端发来的请求立刻有响应
	 * （如果webapp未存在则会返回404错误），等待webdapp完全加载完成，则webapp将会被正常访问
	 * 
	 * @param path
	 * @param target
	 * @param webAppLocation
	 * @throws WebServerException
	 * @throws IllegalServiceException
	 * @throws DuplicateServiceException 
	 */
	@Override
	public void addWebApp(final String path, String target, final String webAppLocation)
			throws IllegalServiceException, WebServerException, DuplicateServiceException {
		// This overload passes a null parent class loader, so the deploy task keeps the pool
		// thread's own context class loader.
		String extraClasspath = SystemUtil.getProperty("roa.extraclasspath");
		addWebAppInner(path, target, webAppLocation, extraClasspath, null);
	}

	/**
	 * 
	 * 注意 ：为了加快webapp加载时间，先将webapp以同步的方式加入到webServer的列表中，使客户端发来的请求立刻有响应
	 * （如果webapp未存在则会返回404错误），等待webdapp完全加载完成，则webapp将会被正常访问
	 * 
	 * @param path
	 * @param target
	 * @param webAppLocation
	 * @param extraClasspath
	 * @param parentClassLoader
	 * @throws IllegalServiceException
	 * @throws WebServerException
	 * @throws DuplicateServiceException 
	 */

	@Override
	public void addWebApp(final String path, String target, String webAppLocation, String extraClasspath,
			ClassLoader parentClassLoader) throws IllegalServiceException, WebServerException, DuplicateServiceException {
		// Unlike the other two overloads, the caller's extraClasspath is used as given, and the
		// roa.extraclasspath property is not read.
		addWebAppInner(path, target, webAppLocation, extraClasspath, parentClassLoader);
	}

	/**
	 * 注意 ：为了加快webapp加载时间，先将webapp以同步的方式加入到webServer的列表中，使客户端发来的请求立刻有响应
	 * （如果webapp未存在则会返回404错误），等待webdapp完全加载完成，则webapp将会被正常访问
	 * 
	 * @param path
	 * @param target
	 * @param webAppLocation
	 * @param parentClassLoader
	 * @throws IllegalServiceException
	 * @throws WebServerException
	 * @throws DuplicateServiceException 
	 */
	@Override
	public void addWebApp(final String path, String target, final String webAppLocation, ClassLoader parentClassLoader)
			throws IllegalServiceException, WebServerException, DuplicateServiceException {
		String extraClasspath = SystemUtil.getProperty("roa.extraclasspath");
		addWebAppInner(path, target, webAppLocation, extraClasspath, parentClassLoader);
	}

	/**
	 * Checks run in a fixed order: already-registered path, target, path format, registered path
	 * again, then location. Any failure throws before the deploy task is queued, so nothing is
	 * registered or deployed.
	 */
	private void addWebAppInner(final String path, String target, final String webAppLocation, String extraClasspath,
			ClassLoader parentClassLoader) throws DuplicateServiceException, IllegalServiceException, WebServerException {
		if (log.isInfoEnabled()) {
			log.info("start to addWebApp with parentCL:path={},target={},webAppLocation={}，parentCL={}", path, target,
					webAppLocation, parentClassLoader);
		}
		if (ResourcePoolFactory.getWebappPool(instName).findResource(path) != null) { 
			throw new DuplicateServiceException(
					new StringBuilder("can't override existed webapp:").append(path).toString());
		}
		if (!ServiceChecker.checkTarget(target)) {
			throw new IllegalServiceException(new StringBuilder("adding webapp:").append(path)
					.append(" failed , illegal target value:").append(target).toString());
		}

		if (!ServiceChecker.checkWebappPath(path)) {
			// failed always throws IllegalServiceException, so execution never continues past an
			// invalid path.
			failed(path);
		}
		
		if (ResourcePoolFactory.getWebappPool(instName).getResource(path) != null) {
			throw new DuplicateServiceException(
					new StringBuilder("cant override existed webapp:").append(path).toString());
		}

		// The root path "/" skips the location check, so it can be added even when webAppLocation
		// is not found.
		if (!ServiceChecker.isExistWebAppLocation(webAppLocation) && !path.equals("/")) {
			throw new WebServerException(
					new StringBuilder("adding webapp failed, can't find file:").append(webAppLocation).toString());
		}

		// 将添加webapp的动作提交到线程池的执行队列中执行
		this.asynAddWebApp(path, target, webAppLocation, extraClasspath, parentClassLoader);

		WebappRegisterItem webapp = new WebappRegisterItem(path, target, webAppLocation);
		// Added after dispatch rather than after deployment. A second add for the same path is
		// therefore rejected while the first deploy is still in progress.
		ResourcePoolFactory.getWebappPool(instName).addResource(path, webapp);

	}

	/**
	 * Runs webServer.addWebApp on a pooled thread. It temporarily sets the thread's context class
	 * loader to parentClassLoader when one is given, so classes resolve against it during
	 * deployment.
	 */
	private void asynAddWebApp(final String path, String target, final String webAppLocation, final String extraClasspath,
			final ClassLoader parentClassLoader) {
		QueuedThreadPool pool = WebServerManager.getPool();
		pool.dispatch(new Runnable() {
			@Override
			public void run() {
				// Saved before any change so the finally block can put it back on this reused pool
				// thread.
				ClassLoader oldThreadClassLoader = Thread.currentThread().getContextClassLoader();
				if (parentClassLoader != null) { // 如果为null则用默认的
					Thread.currentThread().setContextClassLoader(parentClassLoader);
				}
				try {
					log.info("roa-starting addWebApp,path={},webAppLocation={} ", path, webAppLocation);
					long start = System.currentTimeMillis();
					webServer.addWebApp(path, webAppLocation, extraClasspath);
					// Elapsed wall time in milliseconds; for example, start 1000 and end 3500 give
					// cost 2500.
					long cost = System.currentTimeMillis() - start;
					if (log.isInfoEnabled()) {
						log.info("roa-task spend time-addWebApp:{} start={} cost={}", path, start, cost);
					}
				} catch (WebServerException e) {
					log.error(new StringBuilder("addWebApp2 failed,path=").append(path).append(",webAppLocation=")
							.append(webAppLocation).toString(), e);
				} finally {
					// 用完需要重新赋值，不然会导致后续的ClassNotFound
					Thread.currentThread().setContextClassLoader(oldThreadClassLoader);
				}
			}
		});
	}

	/**
	 * 删除discontext中的资源
	 * 
	 * @param path
	 * @throws WebServerException 
	 * @throws NotExistServiceException 
	 */
	@Override
	public void removeWebApp(String path) throws WebServerException, NotExistServiceException {
		log.info("start to removeWebApp:path={}", path);
		// Only paths present in this instance's webapp pool can be removed; anything else throws
		// NotExistServiceException.
		if (ResourcePoolFactory.getWebappPool(instName).getResource(path) == null) {
			throw new NotExistServiceException(
					new StringBuilder("can't remove not exsited webapplication:").append(path).toString());
		}
		// The server context is removed first; if removeContext throws, the pool entry is kept.
		webServer.removeContext(path);
		ResourcePoolFactory.getWebappPool(instName).removeResource(path);
	}

	/**
	 * 将service注册到resourcepool对象中
	 * 
	 * @param service
	 * @throws IllegalServiceException 
	 * @throws DuplicateServiceException 
	 */
	@Override
	public void addRestfulService(Object service) throws IllegalServiceException, DuplicateServiceException {
		log.info("start to addRestfulService:{}", service);
		// Each path the item reports is given a leading slash if missing; for example, "users"
		// becomes "/users".
		RestRegisterItem item = new RestRegisterItem(service);
		// Paths are gathered locally and added to the pool in one call only after every path has
		// passed. A bad or duplicate path therefore leaves the pool unchanged. Repeated paths
		// within one service simply overwrite each other in this map.
		Map<String, RestRegisterItem> resources = new HashMap<String, RestRegisterItem>();
		for (String path : item.getPaths()) {
			if (!path.startsWith("/")) {
				path = new StringBuilder("/").append(path).toString();
			}
			if (!ServiceChecker.checkWebappPath(path)) {
				failed(path);
			}
			if (ResourcePoolFactory.getRestServicePool(instName).getResource(path) != null) {
				throw new DuplicateServiceException(new StringBuilder("can't override existed roa service:")
						.append(path).toString());
			}
			resources.put(path, item);
		}
		ResourcePoolFactory.getRestServicePool(instName).addResources(resources);
		// The flag is only ever set to true here, never cleared.
		if(item.getHasClassPathParam()){
			ResourcePoolFactory.getRestServicePool(instName).setHasPathParam(true);
		}
	}

	/**
	 * 删除resourcepool
	 */
	@Override
	public Boolean removeRestfulService(Object service) throws IllegalServiceException {
		log.info("start to removeRestfulService:{}", service);
		// The paths come from the @Path annotation rather than from a RestRegisterItem. Blank
		// entries are skipped, the rest are trimmed and given a leading slash, and paths not in
		// the pool are ignored.
		Path path = AnnotationUtils.findAnnotation(service, Path.class);
		if (path != null) {
			String[] pathArray = path.value();
			for (int i = 0; i < pathArray.length; i++) {
				if (StringUtils.isNotBlank(pathArray[i])) {
					String pathValue = pathArray[i].trim();
					if (!pathValue.startsWith("/")) {
						pathValue = new StringBuilder("/").append(pathValue).toString();
					}
					if (ResourcePoolFactory.getRestServicePool(instName).getResource(pathValue) != null) { 
						ResourcePoolFactory.getRestServicePool(instName).removeResource(pathValue);
					}
				}
			}
			// Returns true whenever the annotation exists, even if none of its paths was
			// registered.
			return true;
		}
		throw new IllegalServiceException("illegal roa service ,you must use @Path in the class");
	}

	@Override
	public Boolean removeRestfulService(String path) {
		log.info("start to removeRestfulService:path={}", path);
		String pathValue = path;
		if (!pathValue.startsWith("/")) {
			pathValue = new StringBuilder("/").append(pathValue).toString();
		}

		// An unknown path counts as success and returns true without touching the pool; otherwise
		// the pool's removeResource result is returned.
		if (ResourcePoolFactory.getRestServicePool(instName).getResource(pathValue) == null) {
			log.debug("remove rest service : {}", path);
			return true;
		}
		return ResourcePoolFactory.getRestServicePool(instName).removeResource(pathValue);
	}

	@Override
	public void registerCommonResource(String path) throws ROAException {
		log.info("start to registerCommonResource:path={}", path);
		// The path returned by checkCommonResourcePath, not the raw argument, is used both to
		// create the Resource and as the pool key.
		String tempPath = ServiceChecker.checkCommonResourcePath(path);
		Resource resource;
		try {
			resource = Resource.newResource(tempPath);
		} catch (IOException e) {
			throw new  ROAException(new StringBuilder("regist common resource failed,path=").append(path).toString()); 
		}
		WebCommonResourcePool pool = ResourcePoolFactory.getWebCommonResourcePool(instName);
		pool.addResource(tempPath, resource);
	}

	@Override
	public void unRegisterCommonResource(String path) throws ROAException {
		log.info("start to unRegisterCommonResource:path={}", path);
		// Normalized the same way as in registerCommonResource, so the lookup uses the same key
		// that registration stored.
		String tempPath = ServiceChecker.checkCommonResourcePath(path);
		WebCommonResourcePool pool = ResourcePoolFactory.getWebCommonResourcePool(instName);
		if (pool.getResource(tempPath) == null) {
			throw new ROAException(new StringBuilder("can't unregister unexisted common resource:").append(path).toString());
		}
		pool.removeResource(tempPath);
	}

	@Override
	public void addFilter(String contextPath, Filter filter, String pattern,int dispatches) {
		webServer.addFilter(contextPath, filter, pattern, dispatches);
	}
	
	/**
	 * Declared void but always throws, so callers can use it as a plain statement where a check
	 * fails.
	 */
	private void failed(String path) throws IllegalServiceException{
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("adding illegal path:");
		strBuilder.append(path);
		strBuilder.append(" failed, must start with /,but can't end with / or have continuous / .");
		strBuilder.append("Must be character & number & / & _  and less than 100 size.");
		throw new IllegalServiceException(strBuilder.toString());
	}

}
