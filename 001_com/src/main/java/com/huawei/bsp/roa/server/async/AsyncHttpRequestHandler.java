/*
 * Builds the AsyncResponse for a request, which switches the request to async mode with the given
 * timeout and the shared default timeout handler.
 */
package com.huawei.bsp.roa.server.async;

import com.huawei.bsp.roa.async.AsyncResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AsyncHttpRequestHandler {

	
	public static AsyncResponse createAsyncResponse(HttpServletRequest request,
			HttpServletResponse response,long timeoutValue) {
		 AsyncResponseImpl asyncResponse = new AsyncResponseImpl(request, response, 
				 timeoutValue,TimeoutHandlerDefaultImpl.getInstance());
		return asyncResponse;
	}

}
