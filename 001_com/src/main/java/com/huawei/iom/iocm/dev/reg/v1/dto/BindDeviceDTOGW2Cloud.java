/*
 * Gateway's bind request: a verification code and the device record, together with the bind path.
 */
package com.huawei.iom.iocm.dev.reg.v1.dto;

import com.huawei.iom.iocm.dev.data.v1.dto.DeviceInfo;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class BindDeviceDTOGW2Cloud {
	@Size(max = 256)
	@NotNull
	@ApiModelProperty(required = true)
	private String verifyCode;

	@Valid
	@NotNull
	@ApiModelProperty(required = true)
	private DeviceInfo deviceInfo;
	
	public static final String URL="/iocm/dev/reg/v1.1.0/bind";
	
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	public static String getURLForGW() {
		return URL;
	}
	
	/**
	 * Calls deviceInfo.toString() directly, so a null deviceInfo throws NullPointerException here;
	 * verifyCode is not printed.
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("BindDevcieDTOGW2Cloud [ deviceInfo: ");
		strBuilder.append(deviceInfo.toString());
		strBuilder.append(" ]");
		return strBuilder.toString();
	}
}
