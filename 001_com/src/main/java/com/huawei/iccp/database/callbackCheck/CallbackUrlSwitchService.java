/*
 * Service that returns all callback url switch rows, inside a cmdbEM transaction.
 */
package com.huawei.iccp.database.callbackCheck;

import com.huawei.iccp.database.cm.dao.CallbackUrlSwitchDao;
import com.huawei.iccp.database.cm.entity.CallbackUrlSwitchInfo;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("SERVICE_CALLBACK_URL_SWITCH")
@Transactional("cmdbEM")
public class CallbackUrlSwitchService {

	private static final Logger log = Logger.getLogger(CallbackUrlSwitchService.class);

	@Autowired
	private CallbackUrlSwitchDao callbackurlswitch;

	/**
	 * Returns every row from findAll, logging and returning null if the result is null;
	 * CallbackCheck reads the same table directly and uses only its first row.
	 */
	public List<CallbackUrlSwitchInfo> getCallbackUrlSwitch() {
		List<CallbackUrlSwitchInfo> objList = callbackurlswitch.findAll();
		if (null == objList) {
			log.error("Get callback url switch from database error.");
			return null;
		}

		return objList;
	}
}
