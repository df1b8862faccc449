/*
 * Request body a gateway sends to the cloud to add one device, together with the fixed path it is
 * sent to. Only deviceInfo is constrained, and its annotations take effect only when a Bean
 * Validation validator is run on the object.
 */
package com.huawei.iom.iocm.dev.dm.v1.dto;

import com.huawei.iom.iocm.dev.data.v1.dto.DeviceInfo;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class AddDeviceDTOGW2Cloud {
	
	@Valid
	@NotNull
	private DeviceInfo deviceInfo;
	
	/**
	 * Boxed type with no default, so an absent value stays null rather than becoming false.
	 */
	private Boolean generateSecret;
	
	private Integer timeout;
	
	public static final String URL="/iocm/dev/dm/v1.1.0/deveices";
	
	public DeviceInfo getDeviceInfo(){
		return this.deviceInfo;
	}
	
	public void setDeviceInfo(DeviceInfo deviceInfo){
		this.deviceInfo=deviceInfo;
	}

	public Boolean getGenerateSecret() {
		return generateSecret;
	}

	public void setGenerateSecret(Boolean generateSecret) {
		this.generateSecret = generateSecret;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	/**
	 * The path has no placeholders, so it is returned exactly as declared.
	 */
	public static String getURLForGW() {
		return URL;
	}

	/**
	 * Prints deviceInfo through its own toString; any unset field prints as "null".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AddDeviceDTOGW2Cloud [ deviceInfo=");
		builder.append(deviceInfo);
		builder.append(", generateSecret=");
		builder.append(generateSecret);
		builder.append(", timeout=");
		builder.append(timeout);
		builder.append("]");
		return builder.toString();
	}
    
}
