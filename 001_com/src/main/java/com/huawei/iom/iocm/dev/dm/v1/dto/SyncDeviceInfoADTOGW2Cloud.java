/*
 * Gateway-to-cloud sync message carrying a full list of device records, together with the path it
 * is sent to.
 */
package com.huawei.iom.iocm.dev.dm.v1.dto;

import com.huawei.iom.iocm.dev.data.v1.dto.DeviceInfoA;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class SyncDeviceInfoADTOGW2Cloud {
	/**
	 * Must be present, and each element is validated in turn; an empty list passes because no size
	 * is required.
	 */
	@Valid
	@NotNull
	private List<DeviceInfoA> deviceInfos;
	public static final String URL="/iocm/dev/dm/v1.1.0/devices/tsync";

	public List<DeviceInfoA> getDeviceInfos() {
		return deviceInfos;
	}

	public void setDeviceInfos(List<DeviceInfoA> deviceInfos) {
		this.deviceInfos = deviceInfos;
	}
	
	@Override
	public String toString() {
		return "SyncDeviceInfoDTOGW2Cloud [deviceInfos=" + deviceInfos + "]";
	}
	
}
