/*
 * Servlet async listener that ends the request on an error and, on a timeout, passes the owning
 * AsyncResponseImpl to its current timeout handler.
 */
package com.huawei.bsp.roa.server.async;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.io.IOException;

import javax.servlet.AsyncEvent;
import javax.servlet.AsyncListener;
import javax.servlet.http.HttpServletRequest;

public class AsyncListenerImpl implements AsyncListener {
	private static OssLog log = OssLogFactory.getLogger(AsyncListenerImpl.class);
	private AsyncResponseImpl asyncResponse = null;

	/**
	 * A null response leaves the field null, so onTimeout then only logs.
	 */
	public AsyncListenerImpl(AsyncResponseImpl asyncResponse) {
		if (asyncResponse != null) {
			this.asyncResponse = asyncResponse;
		}

	}

	@Override
	public void onComplete(AsyncEvent asyncEvent) throws IOException {

	}

	/**
	 * Completes the context directly, without writing a response body and without setting the
	 * response's resumed flag.
	 */
	@Override
	public void onError(AsyncEvent asyncEvent) throws IOException {
		HttpServletRequest httpServletRequest = (HttpServletRequest) asyncEvent.getAsyncContext().getRequest();
		log.error("the httpRequest path={} is error.",httpServletRequest.getPathInfo());
		asyncEvent.getAsyncContext().complete();

	}

	@Override
	public void onStartAsync(AsyncEvent asyncEvent) throws IOException {

	}

	/**
	 * Uses the handler current at timeout time, so one set through setTimeoutHandler after
	 * creation is honored. With the default handler this resumes with null data.
	 */
	@Override
	public void onTimeout(AsyncEvent asyncEvent) throws IOException {
		HttpServletRequest httpServletRequest = (HttpServletRequest) asyncEvent.getAsyncContext().getRequest();
		log.error("the httpRequest path={} is timeout.",httpServletRequest.getPathInfo());
		
		if (asyncResponse != null) {
			asyncResponse.getTimeoutHandler().handleTimeout(asyncResponse);		
		}

	}

}
