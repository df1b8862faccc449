/*
 * Body a gateway sends to update one service on one device. The path template has two
 * placeholders.
 */
package com.huawei.iom.iocm.dev.dm.v1.dto;

import com.huawei.iom.iocm.dev.data.v1.dto.ServiceInfo;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class UpdateServiceInfoDTOGW2Cloud {
	
	/**
	 * No method in this class substitutes {deviceId} or {serviceId}.
	 */
	public static final String URL="/iocm/dev/dm/v1.1.0/devices/{deviceId}/services/{serviceId}";
	
	/**
	 * Required, and validation descends into the ServiceInfo's own constraints.
	 */
	@NotNull
	@Valid
	private ServiceInfo serviceInfo;

	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	public void setServiceInfo(ServiceInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UpdateServiceInfoDTOGW2Cloud [serviceInfo=");
		builder.append(serviceInfo);
		builder.append("]");
		// The returned text includes serviceInfo through its own toString; a null value prints as
		// "null".
		return "ServiceInfoChangedDTOGW2Cloud [serviceInfo=" + serviceInfo
				+ "]";
	}
	
}
