/*
 * Holds the trust client check path and the client code sent with that request.
 */
package com.huawei.iom.iocm.portal.user.user_trust_client.v1.dto;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

/**
 * portal校验信任用户接口
 *
 */
public class CheckUserTrustClientDTOPortal2Cloud {
    //请求URL
    public static final String URL = "/iocm/portal/user/v1.1.0/checkTrustClients";

    /**
     * A valid code is exactly 64 ASCII letters or digits and must not be null, so a 63-character
     * or hyphenated value fails validation.
     */
    @Pattern(regexp = "^[A-Za-z0-9]*$")
    @NotNull
    @Size(min = 64, max = 64)
    private String clientCode;

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }
}
