/*
 * A web application context whose servlet context falls back to a shared, per-instance resource
 * pool when a path is not found as a file. The constructor records the instance name and installs
 * SContext as the servlet context. getRealPath and getResource first ask the parent and keep its
 * answer when it points to an existing file. Otherwise they canonicalize the path, look it up in
 * the pool that ResourcePoolFactory returns for instName, and return that resource's file or URL,
 * else the parent's answer.
 */
package com.huawei.bsp.roa.server.jetty;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.roa.pool.ResourcePoolFactory;
import com.huawei.bsp.roa.pool.WebCommonResourcePool;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import org.eclipse.jetty.security.SecurityHandler;
import org.eclipse.jetty.server.handler.ErrorHandler;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletHandler;
import org.eclipse.jetty.util.URIUtil;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;

public class WebAppContextExt extends WebAppContext {
	private static OssLog log = OssLogFactory.getLogger(WebAppContextExt.class);

	private String instName = "default";

	public WebAppContextExt(String instName, SessionHandler sessionHandler,
			SecurityHandler securityHandler, ServletHandler servletHandler,
			ErrorHandler errorHandler) {
		super(sessionHandler, securityHandler, servletHandler, errorHandler);

		this.instName = instName;

		// Replaced after the parent constructor so servlet-context lookups go through SContext.
		_scontext = new SContext();
	}

	public class SContext extends Context {
		public SContext() {
			super();
		}

		@Override
		public String getRealPath(String path) {

			String realPath = super.getRealPath(path);
			// The parent can return a path that does not exist on disk, so existence decides
			// whether the pool is consulted.
			if ((realPath != null) && (new File(realPath).exists())) {
				return realPath;
			}
			// fall back to the shared web resource pool of this instance
			try {
				path = URIUtil.canonicalPath(path);
				WebCommonResourcePool webResourcePool = ResourcePoolFactory
						.getWebCommonResourcePool(WebAppContextExt.this.instName);

				Resource resource = webResourcePool.findResource(path);
				if (resource == null) {
					return realPath;
				}
				// A pool resource not backed by a file leaves the parent's answer, possibly null,
				// in place.
				File file = resource.getFile();
				if (file == null) {
					return realPath;
				}
				return file.getCanonicalPath();
			} catch (IOException e) {
				// A failed getCanonicalPath is logged and the parent's answer is returned instead.
				log.error("", e);
			}

			return realPath;
		}

		@Override
		public URL getResource(String path) throws MalformedURLException {

			URL url = super.getResource(path);

			// Only an existing file at the URL's path counts as found; any other URL from the
			// parent is checked against the pool.
			if ((url != null) && (new File(url.getFile()).exists())) {
				return url;
			}

			path = URIUtil.canonicalPath(path);
			WebCommonResourcePool webResourcePool = ResourcePoolFactory
					.getWebCommonResourcePool(WebAppContextExt.this.instName);

			Resource resource = webResourcePool.findResource(path);
			// The pool's URL wins over the parent's; with no pool match, the parent's URL,
			// possibly null, is returned.
			if (resource != null)
				return resource.getURL();

			return url;
		}

		@Override
		public Set getResourcePaths(String path) {
			return super.getResourcePaths(path);
		}
	}
}
