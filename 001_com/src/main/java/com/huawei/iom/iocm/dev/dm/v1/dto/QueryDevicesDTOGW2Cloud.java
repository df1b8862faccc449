/*
 * Holds the path template for querying the devices under a gateway.
 */
package com.huawei.iom.iocm.dev.dm.v1.dto;

public class QueryDevicesDTOGW2Cloud {
	public static final String URL="/iocm/dev/dm/v1.1.0/devices/{gatewayId}";
	

	/**
	 * Returns the template as is, with {gatewayId} still in it.
	 */
	public static String getURLForGW() {
		return URL;
	}
	

}
