/*
 * A Jetty server that screens each request before normal handling. TRACE gets 405. When
 * setEnIpWhite(true) has been called, a remote address that JettyIpWhiteListUtil rejects gets 403.
 * With debug logging on, it first cuts the current thread's name back to the part before " - ".
 */
package com.huawei.bsp.roa.server.jetty;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.roa.common.JettyIpWhiteListUtil;

import java.io.IOException;

import javax.servlet.ServletException;

import org.eclipse.jetty.server.AbstractHttpConnection;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;

public class ServerExt extends Server {

	private static final OssLog logger = OssLogFactory.getLogger(ServerExt.class);

	/**
	 * Boolean.valueOf("false") is false, so the allow-list check stays off until enabled.
	 */
	private boolean enableIpWhiteList = Boolean.valueOf("false");
	public ServerExt() {
		super();
	}

	public ServerExt(int port) {
		super(port);
	}

	public void setEnIpWhite(boolean enable) {
		this.enableIpWhiteList = enable;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jetty.server.Server#handle(org.eclipse.jetty.server.AbstractHttpConnection)
	 */
	@Override
	public void handle(AbstractHttpConnection connection)
			throws IOException, ServletException {
		Request request = connection.getRequest();
		Response response = connection.getResponse();
		if ("TRACE".equals(request.getMethod())) {
			// Marking the request handled keeps the 405 answer from being replaced by later
			// handlers.
			request.setHandled(true);
			response.setStatus(405);// 405, trace不支持
			return;
		}

		if (logger.isDebugEnabled())
		{
			String threadName = Thread.currentThread().getName();
			// For example, "worker-3 - extra" becomes "worker-3"; a name without " - " is kept
			// whole.
			String originName = threadName.split(" - ")[0]; //去掉线程名称中" - "之后的部分
			Thread.currentThread().setName(originName);
		}

		//判断是否需要开启白名单认证，如果开启，只有通过校验的source ip可以访问
		if(enableIpWhiteList)
		{
		    String remoteIp = connection.getEndPoint().getRemoteAddr();
		    if(!JettyIpWhiteListUtil.isIPInList(remoteIp))
                      {
			logger.error("the remote ip:{} is not in ip whilte list.",remoteIp);
			connection.getResponse().sendError(403);//403, ip不在白名单里
			return;
                      }
		}

		// Only requests that pass both checks reach the standard handler chain.
		super.handle(connection);
	}

}
