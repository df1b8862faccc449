/*
 * Builds the path for deleting one device by putting its id into a fixed template.
 */
package com.huawei.iom.iocm.dev.dm.v1.dto;

public class DeleteDeviceDTOGW2Cloud {
	
	public static final String URL="/iocm/dev/dm/v1.1.0/deveices/{deviceId}";
	
	/**
	 * Example: deviceId "abc" gives "/iocm/dev/dm/v1.1.0/deveices/abc"; a null deviceId makes
	 * String.replace throw NullPointerException.
	 */
	public static String getURLForGW(String deviceId) {
		return URL.replace("{deviceId}", deviceId);
	}

}
