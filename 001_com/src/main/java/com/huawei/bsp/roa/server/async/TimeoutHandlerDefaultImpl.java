/*
 * Supplies one shared timeout handler that ends a timed-out async request by resuming it with null
 * data.
 */
package com.huawei.bsp.roa.server.async;

import com.huawei.bsp.roa.async.AsyncResponse;
import com.huawei.bsp.roa.async.TimeoutHandler;

public class TimeoutHandlerDefaultImpl implements TimeoutHandler {
   private static TimeoutHandler defaultTimeoutHandler = null;
	/**
	 * Created lazily under the class lock, so concurrent first callers share one instance.
	 */
	public synchronized static TimeoutHandler getInstance(){
		if (defaultTimeoutHandler == null) {
			defaultTimeoutHandler = new TimeoutHandlerDefaultImpl();
		}
		return defaultTimeoutHandler;
	}
	@Override
	public void handleTimeout(AsyncResponse asyncResponse) {
		asyncResponse.resume(null);
	}

}
