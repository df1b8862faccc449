/*
 * Cloud-to-gateway sync split into three lists: added, modified and deleted device records. Every
 * list is optional, and an element is validated only when its list is present.
 */
package com.huawei.iom.iocm.dev.dm.v1.dto;

import com.huawei.iom.iocm.dev.data.v1.dto.DeviceInfoA;

import java.util.List;

import javax.validation.Valid;

public class SyncDeviceInfoDTOCloud2GW {

	@Valid
	private List<DeviceInfoA> addedDevices;
	
	@Valid
	private List<DeviceInfoA> modifiedDevices;
	
	@Valid
	private List<DeviceInfoA> deletedDevices;

	public List<DeviceInfoA> getAddedDevices() {
		return addedDevices;
	}

	public void setAddedDevices(List<DeviceInfoA> addedDevices) {
		this.addedDevices = addedDevices;
	}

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
	 * A list that is null prints as "null".
	 */
	@Override
	public String toString() {
		return "SyncDeviceInfoDTOCloud2GW [addedDevices=" + addedDevices
				+ ", modifiedDevices=" + modifiedDevices + ", deletedDevices="
				+ deletedDevices + "]";
	}
	
}
