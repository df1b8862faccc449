/*
 * Cloud's reply carrying a device's PSK, which is required and at most 32 characters long when
 * validated.
 */
package com.huawei.iom.iocm.dev.sec.v1.dto;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class QueryDevicePskDTOCloud2GW {
	
	@Size(max = 32)
	@NotNull
	private String psk;
	
	public String getPsk() {
		return psk;
	}
	public void setPsk(String psk) {
		this.psk = psk;
	}

}
