/*
 * Wraps one request in servlet async mode and later writes a single result to it through
 * DispatcherServlet. The constructor starts async processing and registers a listener that routes
 * timeouts to the timeout handler. Callers then set the HTTP context, method item and register
 * item before calling resume, which writes the data or an exception and completes the request at
 * most once.
 */
package com.huawei.bsp.roa.server.async;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.roa.async.AsyncResponse;
import com.huawei.bsp.roa.async.TimeoutHandler;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.common.RestMethodItem;
import com.huawei.bsp.roa.common.RestRegisterItem;
import com.huawei.bsp.roa.web.DispatcherServlet;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.AsyncContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AsyncResponseImpl implements AsyncResponse{
	private static OssLog log = OssLogFactory.getLogger(AsyncResponseImpl.class);
    private AsyncContext asyncContext = null;
	private TimeoutHandler timeoutHandler  =null;
	private HttpContext httpContext = null;
	private RestMethodItem methodItem = null;
	private RestRegisterItem registerItem = null;
	/**
	 * Guards resume: the first call flips it and writes, and any later call, including one from a
	 * timeout handler, returns false.
	 */
	private final AtomicBoolean resumed = new AtomicBoolean(false);
	
	/**
	 * startAsync is called here, so building this object already switches the request to async
	 * mode. Example: a timeoutValue of 5000 sets a 5000 ms timeout, while -1 leaves the
	 * container's default.
	 */
	public AsyncResponseImpl(HttpServletRequest request,HttpServletResponse response,long timeoutValue, TimeoutHandler defaultTimeoutHandler){
		asyncContext = request.startAsync(request, response);
		if (asyncContext != null) {
			//when timeout <0 the timeout is not set
			if(timeoutValue >=0 ){
				asyncContext.setTimeout(timeoutValue);
			}
			AsyncListenerImpl asyncListener = new AsyncListenerImpl(this);
			asyncContext.addListener(asyncListener);
			
		}
		this.timeoutHandler = defaultTimeoutHandler;
		
	}
	
	@Override
	public boolean resume(Object data) {
	   if (!resumed.compareAndSet(false, true)) {
		   return false;
	   }
	   HttpServletResponse response  = (HttpServletResponse) asyncContext.getResponse();
	   HttpServletRequest request = (HttpServletRequest) asyncContext.getRequest();
		try {
			 // Exception data goes to the error handler; anything else, null included, is written
			 // as the normal result.
			 if(data instanceof Exception){
				 DispatcherServlet.handleException(request, response, (Exception)data);
				 log.error("the httpRequest {} faile write data to response.",request.getPathInfo());
			 }else {
					// Encoding stays off when no register item was set.
					boolean isNeedEncode = false;
				  if (registerItem != null) {
					  isNeedEncode = registerItem.isNeedEncode();
				  }
			          // httpContext and methodItem are passed as they stand at this moment, null
			          // if their setters were never called.
			          DispatcherServlet.writeToResponse(httpContext, response, data, methodItem,isNeedEncode);
				}
		} catch (IOException e) {
			log.error("the httpRequest {} faile write data to response.",request.getPathInfo());
			// Returns true even when writing fails, since this call has still claimed the response
			// and completed it.
			return true;
		}finally{
		  // complete runs whether or not writing succeeded, so only the first resume per request
		  // takes effect.
		  asyncContext.complete();
		}
		
		return true;
	}

	@Override
	public void setTimeoutHandler(TimeoutHandler timeoutHandler) {
		this.timeoutHandler = timeoutHandler;
	}
	
	public TimeoutHandler getTimeoutHandler(){
	  return timeoutHandler;	
	}
	
	public void setHttpContext(HttpContext httpContext){
		this.httpContext = httpContext;
	}
	
	public void setMethodItem(RestMethodItem methodItem){
		this.methodItem = methodItem;
	}
	
	public RestMethodItem getMethodItem(){
		return this.methodItem;
	}
	
	public void setRegisterItem(RestRegisterItem regItem){
		this.registerItem = regItem;
	}
	
	public RestRegisterItem getRegisterItem(){
		return this.registerItem;
	}
}
