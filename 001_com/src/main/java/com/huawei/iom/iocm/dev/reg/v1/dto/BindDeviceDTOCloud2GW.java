/*
 * Cloud's reply to a gateway binding a device. It carries the device id, app id and secret, plus
 * primary and redundant HA and LVS server addresses. All seven strings are required and are
 * limited to 256 characters when validated. toString prints only deviceId and appId, each passed
 * through StringUtil.fuzzyProcessId, and leaves the secret and the addresses out.
 */
package com.huawei.iom.iocm.dev.reg.v1.dto;

import com.huawei.iom.component.base.util.StringUtil;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class BindDeviceDTOCloud2GW {

	@Size(max = 256)
	@NotNull
	private String deviceId;
	
	@Size(max = 256)
	@NotNull
	private String appId;
	
	@Size(max = 256)
	@NotNull
	private String secret;
	
	/**
	 * The addresses are plain strings, and no format is checked beyond their length.
	 */
	@Size(max = 256)
	@NotNull
	private String addrHAServer;
	
	@Size(max = 256)
	@NotNull
	private String addrLVSServer;
	
	/**
	 * Redundant counterpart of the primary HA address, under the same required and length rules.
	 */
	@Size(max = 256)
	@NotNull
	private String redundancyAddrHAServer;
	
	@Size(max = 256)
	@NotNull
	private String redundancyAddrLVSServer;
	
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

	public String getAddrHAServer() {
		return addrHAServer;
	}

	public void setAddrHAServer(String addrHAServer) {
		this.addrHAServer = addrHAServer;
	}

	public String getAddrLVSServer() {
		return addrLVSServer;
	}

	public void setAddrLVSServer(String addrLVSServer) {
		this.addrLVSServer = addrLVSServer;
	}

	public String getRedundancyAddrHAServer() {
		return redundancyAddrHAServer;
	}

	public void setRedundancyAddrHAServer(String redundancyAddrHAServer) {
		this.redundancyAddrHAServer = redundancyAddrHAServer;
	}

	public String getRedundancyAddrLVSServer() {
		return redundancyAddrLVSServer;
	}

	public void setRedundancyAddrLVSServer(String redundancyAddrLVSServer) {
		this.redundancyAddrLVSServer = redundancyAddrLVSServer;
	}

	@Override
	public String toString() {
		return "BindDevcieDTOCloud2GW [deviceId="
				+ StringUtil.fuzzyProcessId(deviceId) + ", appId="
				+ StringUtil.fuzzyProcessId(appId) + "]";
	}
	
}
