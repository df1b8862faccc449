/*
 * Gateway's login request: device id, app id and secret are required, the device IP is optional,
 * and the login path comes with it.
 */
package com.huawei.iom.iocm.dev.sec.v1.dto;

import com.huawei.iom.component.base.util.StringUtil;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class DeviceLoginDTOGW2Cloud {
	@Size(max = 256)
	@NotNull
	@ApiModelProperty(required = true)
	private String deviceId;

	@Size(max = 256)
	@NotNull
	@ApiModelProperty(required = true)
	private String appId;
	
	@Size(max = 256)
	@NotNull
	@ApiModelProperty(required = true)
	private String secret;

	@Size(max = 256)
	private String deviceIP;
	
	public static final String URL="/iocm/dev/sec/v1.1.0/login";
	
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getDeviceIP() {
		return deviceIP;
	}

	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}

	public static String getURLForGW() {
		return URL;
	}

	/**
	 * Prints only deviceId and appId, each through StringUtil.fuzzyProcessId; the secret and
	 * deviceIP are left out.
	 */
	@Override
	public String toString() {
		return "LoginDeviceDTOCloud2GW [deviceId="
				+ StringUtil.fuzzyProcessId(deviceId) + ", appId="
				+ StringUtil.fuzzyProcessId(appId) + "]";
	}

}
