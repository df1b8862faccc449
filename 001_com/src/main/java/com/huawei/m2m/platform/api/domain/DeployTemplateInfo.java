/*
 * Sends one HTTPS GET to a management node on port 32038 with JSON Content-Type and Accept
 * headers, and returns the response body as text.
 */
package com.huawei.m2m.platform.api.domain;

import com.huawei.bsp.roa.util.restclient.Restful;
import com.huawei.bsp.roa.util.restclient.RestfulFactory;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeployTemplateInfo {

	private static final Logger log = LoggerFactory.getLogger(DeployTemplateInfo.class);

	private static final int PORT = 32038;

	private static final String CONTENT_TYPE = "Content-Type";

	private static final String ACCEPT = "Accept";

	private static final String APLICATION_JSON = "application/json";

	/**
	 * Returns null when IP is null, when no https client is available, when the status is anything
	 * but 200, or when any exception is thrown, so SystemConfiguration can treat null as a cue to
	 * try the next node.
	 */
	public static String sendRequestToManagementNode(String url, String IP) {
		String responseContent;
		if (null == IP) {
			log.error("get manager node ip is failed");
			return null;
		}
		try {
			RestfulOptions opt = new RestfulOptions();
			RestfulParametes param = new RestfulParametes();
			Restful rest = RestfulFactory.getRestInstance("https");
			if (rest == null) {
				log.error("get restclient failed");
				return null;
			}
			// Only the host and port are set here; url is a path such as the product or template
			// paths built in SystemConfiguration.
			opt.setHost(IP);
			opt.setPort(PORT);

			param.putHttpContextHeader(CONTENT_TYPE, APLICATION_JSON);
			param.putHttpContextHeader(ACCEPT, APLICATION_JSON);
						RestfulResponse rsp = rest.get(url, param, opt);
			int status = rsp.getStatus();
			log.warn("response status:" + status);
			if (status != 200) {
				log.error("failure to send a request to a management node.");
				return null;
			}
			responseContent = rsp.getResponseContent();
		} catch (Exception e) {
			log.error(" ", e);
			return null;
		}
		return responseContent;
	}
}
