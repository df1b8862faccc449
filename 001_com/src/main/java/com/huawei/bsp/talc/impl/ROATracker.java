/*
 * Logs the start and end of tracked message handling at info level and ignores steps. begin stores
 * a trace id in the instance, and a later end logs that stored id.
 */
package com.huawei.bsp.talc.impl;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.talc.api.Endpoint;
import com.huawei.bsp.talc.api.Tracker;
import com.huawei.bsp.talc.api.TrackerContext;

import java.util.concurrent.atomic.AtomicInteger;

public class ROATracker implements Tracker {

	private static final OssLog LOGGER = OssLogFactory.getLog(ROATracker.class);

	private AtomicInteger requestId = new AtomicInteger(0);

	private String traceID;

	@Override
	public void begin(TrackerContext context, Endpoint url) {
		if (LOGGER.isInfoEnabled()) {

			traceID = context.getTraceID();
			// With no trace id in the context, a counter starting at 0 supplies one: the first
			// such begin logs 0, the next 1, and so on.
			if (traceID == null) {
				int id = requestId.getAndIncrement();
				// Only an id exactly equal to Integer.MAX_VALUE is reset, and it is logged as 0.
				if (id >= Integer.MAX_VALUE) {
					id = 0;
				}
				traceID = String.valueOf(id);
			}

			StringBuilder sb = new StringBuilder();
			sb.append("track start:").append(traceID);
			sb.append(";span id:").append(context.getSpanID());
			sb.append(";url:").append(url.getMethod());

			LOGGER.info(sb.toString());
		}
	}

	@Override
	public void end(boolean isSuccess) {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("track end: " + traceID);
		}
	}

	@Override
	public void step(String step, Object envelope) {
	}

}
