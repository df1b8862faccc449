/*
 * Carries one Boolean flag answering the trust client check, which stays null when unset.
 */
package com.huawei.iom.iocm.portal.user.user_trust_client.v1.dto;

/**
 * portal校验信任用户接口
 */
public class CheckUserTrustClientDTOCloud2Portal {

    private Boolean isExist;

    public Boolean getIsExist() {
        return isExist;
    }

    public void setIsExist(Boolean isExist) {
        this.isExist = isExist;
    }
}
