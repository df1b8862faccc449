/*
 * Holds the fixed portal path for the device capabilities query and returns it unchanged.
 */
package com.huawei.iom.iocm.portal.data.v1.dto;

/**
 * 查询设备能力开放到应用接口对象
 *
 */
public class QueryDeviceCapabilitiesDTOPortal2Cloud {
    public static final String URL = "/iocm/portal/data/v1.1.0/deviceCapabilities";

    public static String getURLForPortal(){
        return URL;
    }
}
