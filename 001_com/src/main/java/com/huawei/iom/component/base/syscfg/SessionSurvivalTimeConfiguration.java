/*
 * Holds the login session timeout in seconds, 600 until configuration says otherwise. It registers
 * for the LOGINTIMEOUT key and, on each change, reads TIMEOUT from the first row; a removed or
 * empty table restores 600.
 */
package com.huawei.iom.component.base.syscfg;

import javax.annotation.PostConstruct;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SessionSurvivalTimeConfiguration {

	private static final Logger log = LoggerFactory
			.getLogger(SessionSurvivalTimeConfiguration.class);
	
	  private static final String CONFIG_KEY_LOGINTIMEOUT = "LOGINTIMEOUT";
	  private static final String CONFIG_KEY_FIELD_TIMEOUT = "TIMEOUT";

	
	@Autowired
	OSSConfigurationService oSSConfigration;
	
	private int defaultTimeout = 600;
	/**
	 * No initial read is made, so getTimeout returns 600 until the first change notification
	 * arrives.
	 */
	private int timeout = defaultTimeout;
	
	@PostConstruct
	public void init() {
		oSSConfigration.addListener(CONFIG_KEY_LOGINTIMEOUT, new OSSConfigurationListener(){
			@Override
			public void onConfigureChanged(String key, JSONArray jsonArray) {
				setTimeout(jsonArray);
			}
		});
		log.info("SessionSurvivalTimeConfiguration init ok.");
	}

	private void setTimeout(JSONArray jsonArray) {
		if((null == jsonArray) 
				|| (jsonArray.isEmpty())
				|| (null == jsonArray.get(0))){
			log.info("session timeout config form OSS removed, set default {}s if not default now.", defaultTimeout);
			setTimeout(defaultTimeout);
			return;
		}
		int timeout = ((JSONObject)jsonArray.get(0)).getInt(CONFIG_KEY_FIELD_TIMEOUT);
		setTimeout(timeout);
	}

	private void setTimeout(int timeout) {
		// Only 60 to 3600 inclusive is accepted: 30 or 7200 is logged and the current timeout
		// kept, while 1800 replaces it.
		if((60 > timeout) 
				|| (3600 < timeout)){
			log.warn("session timeout from oss invalid:{}s", timeout);
			return;
		}
		
		if(this.timeout != timeout){
			this.timeout = timeout;
			log.info("session timeout from oss changed:{}s", timeout);
		}
		
	}

	public int getTimeout() {
		return timeout;
	}
}
