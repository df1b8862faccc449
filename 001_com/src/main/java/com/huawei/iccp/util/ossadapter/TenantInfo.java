/*
 * Fetches product records from a REST endpoint and picks out a product version string.
 * getProductInfo issues one HTTPS GET with JSON headers and returns the body only for a 200 reply
 * with content. getCurrentMgrVersion and getCurrentAppVersion each parse that body as a JSON array
 * and return the productVersion of the first active record whose tenantName is, or is not,
 * "manager". A missing reply, a bad status or an empty body ends in null.
 */
package com.huawei.iccp.util.ossadapter;

import com.huawei.bsp.roa.util.restclient.Restful;
import com.huawei.bsp.roa.util.restclient.RestfulFactory;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TenantInfo {

	private static final Logger log = LoggerFactory
			.getLogger(TenantInfo.class);

	private static final String REST_PRODUCT_INFO = "/rest/plat/sysmgr/v1/main/productmgr/products";
	private static final String TENANT_NAME = "tenantName";
	private static final String TENANT_MGR = "manager";
	private static final String ACTIVE = "active";
	private static final String TRUE = "true";
	private static final String PRODUCT_VERSION = "productVersion";

	private static final String CONTENT_TYPE = "Content-Type";
	private static final String ACCEPT = "Accept";
	private static final String APLICATION_JSON = "application/json";

	/**
	 * get current platform version
	 * 
	 * @return version string
	 */

	public static String getCurrentMgrVersion() {
		String productInfo = getProductInfo();
		if (null == productInfo) {
			log.error("productInfo is null");
			return null;
		}
		log.warn("productInfo: " + productInfo);
		// The body must be JSON array text, and each element must carry tenantName and active,
		// since toString is called on both values.
		JSONArray jsonArray = JSONArray.fromObject(productInfo);
		int size = jsonArray.size();
		if (size > 0) {
			for (Object obj : jsonArray) {
				JSONObject jsonObj = JSONObject.fromObject(obj);
				// Values are compared as strings, so active may be the JSON boolean true or the
				// string "true"; for [{manager, active false}, {manager, active true,
				// productVersion X}] the result is X.
				if (jsonObj.get(TENANT_NAME).toString().equals(TENANT_MGR)
						&& jsonObj.get(ACTIVE).toString().equals(TRUE)) {
					log.warn("mgr version : "
							+ jsonObj.get(PRODUCT_VERSION).toString());
					return jsonObj.get(PRODUCT_VERSION).toString();
				}
			}
			return null;
		} else {
			return null;
		}

	}

	public static String getCurrentAppVersion() {

		String productInfo = getProductInfo();
		if (null == productInfo) {
			log.error("productInfo is null");
			return null;
		}
		log.warn("productInfo: " + productInfo);
		JSONArray jsonArray = JSONArray.fromObject(productInfo);
		int size = jsonArray.size();
		if (size > 0) {
			for (Object obj : jsonArray) {
				JSONObject jsonObj = JSONObject.fromObject(obj);
				// The negated test takes the first active record of any tenant other than manager,
				// so when several exist, array order decides the result.
				if (!jsonObj.get(TENANT_NAME).toString().equals(TENANT_MGR)
						&& jsonObj.get(ACTIVE).toString().equals(TRUE)) {
					log.warn("app version : "
							+ jsonObj.get(PRODUCT_VERSION).toString());
					return jsonObj.get(PRODUCT_VERSION).toString();
				}
			}
			return null;
		} else {
			log.error("illegal array size!");
			return null;
		}

	}

	private static String getProductInfo() {

		Restful restFull = null;
		try {
			RestfulParametes restParametes = new RestfulParametes();
			restFull = RestfulFactory.getRestInstance("https");
			restParametes.putHttpContextHeader(CONTENT_TYPE, APLICATION_JSON);
			restParametes.putHttpContextHeader(ACCEPT, APLICATION_JSON);

			RestfulResponse restResp = restFull.get(REST_PRODUCT_INFO,
					restParametes);
			if (restResp == null) {
				log.error("restResp is null");
				return null;
			}
			// A non-200 status is logged and gives null.
			if (restResp.getStatus() != 200) {
				log.error("Send msg Failed, Response status:"
						+ restResp.getStatus());
				return null;
			}
			// A 200 reply with no body is treated like any other failure and yields null.
			if (restResp.getResponseContent() == null) {
				log.error("error authorization code");
				return null;
			}
			return restResp.getResponseContent();
		} catch (Exception e) {
			log.error("", e);
			return null;
		}
	}

}
