/*
 * Carries the result code and the secret returned after a device update, each declared at most 256
 * characters for bean validation, with plain accessors.
 */
package com.huawei.iom.iocm.portal.dm.v1.dto;

import javax.validation.constraints.Size;

/**
 * 更新设备同步命令结果接口 cloud2portal
 */
public class UpdateDeviceDTOCloud2Portal {

    /**
     * 响应码 cloud返回的错误码
     */
    @Size(max = 256)
    private String resultCode;

    /**
     * 更新成功后的密钥
     */
    @Size(max = 256)
    private String secret;


    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    @Override
    public String toString() {
        // Masks the secret as *** so logging this object never prints the key; the result code is
        // shown as stored, and appears as the text null when unset.
        StringBuilder builder = new StringBuilder();
        builder.append("responseData [resultCode='");
        builder.append(this.resultCode).append("', ");
        builder.append("secret='***'");
        builder.append("]");
        return builder.toString();
    }
}
