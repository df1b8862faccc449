/*
 * Cloud-to-gateway message with two lists of device records, one for changed devices and one for
 * removed devices. Validation checks each element of either list.
 */
package com.huawei.iom.iocm.dev.dm.v1.dto;

import com.huawei.iom.iocm.dev.data.v1.dto.DeviceInfoA;

import java.util.List;

import javax.validation.Valid;

public class SyncDeviceInfoADTOCloud2GW {

	@Valid
	private List<DeviceInfoA> modifiedDevices;
	
	@Valid
	private List<DeviceInfoA> deletedDevices;
	
	public List<DeviceInfoA> getModifiedDevices() {
		return modifiedDevices;
	}
	public void setModifiedDevices(List<DeviceInfoA> modifiedDevices) {
		this.modifiedDevices = modifiedDevices;
	}
	public List<DeviceInfoA> getDeletedDevices() {
		return deletedDevices;
	}
	public void setDeletedDevices(List<DeviceInfoA> deletedDevices) {
		this.deletedDevices = deletedDevices;
	}
	
	/**
	 * Each list prints through List.toString, which calls every element's own toString.
	 */
	@Override
	public String toString() {
		return "SyncDeviceInfoDTOCloud2GW [modifiedDevices="
				+ modifiedDevices + ", deletedDevices=" + deletedDevices + "]";
	}
	
}
