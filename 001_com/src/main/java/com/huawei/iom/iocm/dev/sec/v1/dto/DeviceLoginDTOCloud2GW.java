/*
 * Cloud's login reply to a gateway. It carries the access and refresh tokens, token type, timeout,
 * MQTT client id, and primary and redundant HA and LVS addresses. Every field is required and
 * limited to 256 characters when validated. An instance is filled either by the nine-argument
 * constructor or by the no-argument constructor followed by setters. toString passes the tokens,
 * the client id and the addresses through StringUtil.fuzzyProcessId, and prints the token type and
 * timeout unchanged.
 */
package com.huawei.iom.iocm.dev.sec.v1.dto;

import com.huawei.iom.component.base.util.StringUtil;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class DeviceLoginDTOCloud2GW {
	
	@Size(max = 256)
	@NotNull
	@ApiModelProperty(required = true)
	private String accessToken;

	@Size(max = 256)
	@NotNull
	@ApiModelProperty(required = true)
	private String tokenType;
	
	/**
	 * The timeout is a String, so the 256 limit counts characters and does not bound a number; the
	 * class itself never parses it.
	 */
	@Size(max = 256)
	@NotNull
	@ApiModelProperty(required = true)
	private String timeout;

	@Size(max = 256)
	@NotNull
	@ApiModelProperty(required = true)
	private String refreshToken;

	@Size(max = 256)
	@NotNull
	@ApiModelProperty(required = true)
	private String mqttClientId;
	
	@Size(max = 256)
	@NotNull
	private String addrHAServer;
	
	@Size(max = 256)
	@NotNull
	private String addrLVSServer;
	
	@Size(max = 256)
	@NotNull
	private String redundancyAddrHAServer;
	
	@Size(max = 256)
	@NotNull
	private String redundancyAddrLVSServer;
	
	public DeviceLoginDTOCloud2GW() {
		
	}
	
	/**
	 * Assigns each argument to the field of the same name, in declared order, without checking it.
	 * Because all nine parameters are Strings, swapping two of them still compiles, so callers
	 * must match positions exactly.
	 */
	public DeviceLoginDTOCloud2GW(String accessToken, String tokenType,
			String timeout, String refreshToken, String mqttClientId,
			String addrHAServer, String addrLVSServer,
			String redundancyAddrHAServer, String redundancyAddrLVSServer) {
		this.accessToken = accessToken;
		this.tokenType = tokenType;
		this.timeout = timeout;
		this.refreshToken = refreshToken;
		this.mqttClientId = mqttClientId;
		this.addrHAServer = addrHAServer;
		this.addrLVSServer = addrLVSServer;
		this.redundancyAddrHAServer = redundancyAddrHAServer;
		this.redundancyAddrLVSServer = redundancyAddrLVSServer;
	}



	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getMqttClientId() {
		return mqttClientId;
	}

	public void setMqttClientId(String mqttClientId) {
		this.mqttClientId = mqttClientId;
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

	/**
	 * tokenType and timeout are appended without masking; null values print as "null".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DeviceLoginDTOCloud2GW [accessToken=");
		builder.append(StringUtil.fuzzyProcessId(accessToken));
		builder.append(", tokenType=");
		builder.append(tokenType);
		builder.append(", timeout=");
		builder.append(timeout);
		builder.append(", refreshToken=");
		builder.append(StringUtil.fuzzyProcessId(refreshToken));
		builder.append(", mqttClientId=");
		builder.append(StringUtil.fuzzyProcessId(mqttClientId));
		builder.append(", addrHAServer=");
		builder.append(StringUtil.fuzzyProcessId(addrHAServer));
		builder.append(", addrLVSServer=");
		builder.append(StringUtil.fuzzyProcessId(addrLVSServer));
		builder.append(", redundancyAddrHAServer=");
		builder.append(StringUtil.fuzzyProcessId(redundancyAddrHAServer));
		builder.append(", redundancyAddrLVSServer=");
		builder.append(StringUtil.fuzzyProcessId(redundancyAddrLVSServer));
		builder.append("]");
		return builder.toString();
	}
	
}
