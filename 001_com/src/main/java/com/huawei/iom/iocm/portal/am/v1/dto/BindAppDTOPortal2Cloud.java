package com.huawei.iom.iocm.portal.am.v1.dto;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * <绑定应用>
 * 
 */
public class BindAppDTOPortal2Cloud {

    public static final String URL = "/iocm/portal/am/v1.1.0/boundApps";

    /**
     * Both IDs are required and capped at 256 characters.
     */
    @Size(max = 256)
    @NotNull
    private String appId1;

    @Size(max = 256)
    @NotNull
    private String appId2;

    /**
     * 获取 appId1
     * 
     * @return 返回 appId1
     */
    public String getAppId1() {
        return appId1;
    }

    /**
     * 设置 appId1
     * 
     * @param appId1 appId1
     */
    public void setAppId1(String appId1) {
        this.appId1 = appId1;
    }

    /**
     * 获取 appId2
     * 
     * @return 返回 appId2
     */
    public String getAppId2() {
        return appId2;
    }

    /**
     * 设置 appId2
     * 
     * @param appId2 appId2
     */
    public void setAppId2(String appId2) {
        this.appId2 = appId2;
    }

    @Override
    public String toString() {
        // Both IDs are printed as they are, unlike the command DTOs, which mask appId.
        return "BindAppDTOPortal2Cloud [appId1=" + appId1 + ", appId2=" + appId2 + "]";
    }

}
