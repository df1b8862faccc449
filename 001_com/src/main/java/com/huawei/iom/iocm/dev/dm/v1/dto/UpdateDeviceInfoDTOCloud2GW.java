/*
 * Declares no fields or methods, so an instance holds no state.
 */
package com.huawei.iom.iocm.dev.dm.v1.dto;

public class UpdateDeviceInfoDTOCloud2GW {
	
}
