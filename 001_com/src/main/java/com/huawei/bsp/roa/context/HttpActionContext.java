/*
 * Supplies the servlet request and response of the HTTP exchange Jetty is serving on the calling
 * thread, read through the connection Jetty binds to that thread.
 */
package com.huawei.bsp.roa.context;

import com.huawei.bsp.roa.ActionContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.AbstractHttpConnection;

/**
 * 封装使用jetty的http相关上下文信息
 */
public class HttpActionContext extends ActionContext {
	    @Override
	    public HttpServletRequest getRequest() {
	        return AbstractHttpConnection.getCurrentConnection().getRequest();
	    }

	    @Override
	    public HttpServletResponse getResponse() {
	        return AbstractHttpConnection.getCurrentConnection().getResponse();
	    }
}
