/*
 * Decides whether a callback url may be used. checkUrl reads the switch table first and returns
 * true when its first row is OFF. Otherwise the url must pass checkIPV4 or checkDomain; then the
 * url and its host from hostOf are matched, ignoring case, against the black and white lists, and
 * a white hit overrides a black one. Failed lookups, invalid urls and exceptions all yield false.
 */
package com.huawei.iccp.database.callbackCheck;

import com.huawei.iccp.database.cm.dao.CallbackListDao;
import com.huawei.iccp.database.cm.dao.CallbackUrlSwitchDao;
import com.huawei.iccp.database.cm.entity.CallBackListInfo;
import com.huawei.iccp.database.cm.entity.CallbackUrlSwitchInfo;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * checkUrl:(check the url when http request callback). 
 */
@Service
@Transactional("cmdbEM")
public class CallbackCheck {

	private static final Logger log = Logger.getLogger(CallbackUrlSwitchService.class);

	/**
	 * Compared case-sensitively with the first switch row's status.
	 */
	private static final String CLOSE_SWITCH_STATUS = "OFF";

	@Autowired
	private CallbackUrlSwitchDao callbackurlswitch;

	@Autowired
	private CallbackListDao callbackListDao;

	public boolean checkUrl(String url) {

		try {

			// Only get(0) is used below, so an empty table throws there and the catch returns
			// false.
			List<CallbackUrlSwitchInfo> switchStatusList = callbackurlswitch.findAll();
			if (null == switchStatusList) {
				log.error("Get switchStatusList from db failed.");
				return false;
			}
			String switchStatus = switchStatusList.get(0).getCheckStatus();
			if (switchStatus.equals(CLOSE_SWITCH_STATUS)) {
				log.warn("Switch status is " + switchStatus + ", no need to check, reutrn ok.");
				return true;
			}

			if ((checkIPV4(url)) || (checkDomain(url))) {

				List<CallBackListInfo> blackList = callbackListDao.getBlackList();
				if (null == blackList) {
					log.error("Get black list from database failed.");
					return false;
				}
				List<CallBackListInfo> whiteList = callbackListDao.getWhiteList();
				if (null == whiteList) {
					log.error("Get white list from database failed.");
					return false;
				}
				// Records whether any black entry matched the url or its host, ignoring case; the
				// white list is consulted only for such a url.
				boolean blackFlag = false;
				// For host.test:8080/cb the host is host.test, so a list entry may name either the
				// exact url or just its host.
				String host = hostOf(url);
				for (CallBackListInfo blackAddr : blackList) {
					if (blackAddr.getCallBackAddr().equalsIgnoreCase(url)
							|| blackAddr.getCallBackAddr().equalsIgnoreCase(host)) {
						blackFlag = true;
						log.warn("Url: " + url + "; is black list");
						for (CallBackListInfo whiteAddr : whiteList) {

							// Whitelisting overrides a black-list hit, matched on the url or its
							// host, ignoring case.
							if (whiteAddr.getCallBackAddr().equalsIgnoreCase(url)
									|| whiteAddr.getCallBackAddr().equalsIgnoreCase(host)) {
								log.warn("Url: " + url + "; is in white list, return ok");

								return true;
							}
						}
					}
				}

				
				// An empty black list, or one with no matching entry, lets every well-formed url
				// through.
				if (!blackFlag) {
					log.warn("url: " + url + ", not in black list, return ok");
					return true;
				} else {
					log.warn("Url: " + url + ",in black list but not in white list");
					return false;
				}
			}

			log.error("url: " + url + ", is invalid");
			return false;
		} catch (Exception e) {
			log.error("Check url:" + url + " failed.", e);
		}
		return false;
	}

	/**
	 * Cuts at the first ':', '/', '?', '#' or backslash; with none of these it returns the whole
	 * url, and a leading ':' gives an empty host.
	 */
	private static String hostOf(String url) {
		int end = url.length();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == ':' || c == '/' || c == '?' || c == '#' || c == '\\') {
				end = i;
				break;
			}
		}
		return url.substring(0, end);
	}

	/**
	 * Tests the whole string as a dotted quad with no leading zeros; the first octet must be 1 to
	 * 255 and the rest 0 to 255, so an octet of 256 or 010 fails.
	 */
	private Boolean checkIPV4(String addr) {

		if (addr == null)
			return false;

		if (addr.isEmpty())
			return false;

		String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
				+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
				+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
				+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";

		if (addr.matches(regex))
			return true;
		else
			return false;

	}

	/**
	 * The string needs a dot after a first label of at least two characters, and after that any
	 * text without spaces; host.test:8080/cb passes, while localhost, a.test and blank input fail.
	 */
	private Boolean checkDomain(String domain) {
		boolean retValue = false;
		if (null == domain || domain.trim().equals("")) {
			return retValue;
		}
		String regex = "^([a-zA-Z\\d][a-zA-Z\\d-_]+\\.)+[a-zA-Z\\d-_][^ ]*$";

		if (domain.matches(regex)) {
			retValue = true;
		}
		return retValue;
	}

}
