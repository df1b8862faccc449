/*
 * Exposes the fixed device-capabilities request path, both as a constant and through getURLForNA.
 */
package com.huawei.iom.iocm.app.data.v1.dto;

public class QueryDeviceCapabilitiesDTONA2Cloud
{
    public final static String URL = "/iocm/app/data/v1.1.0/deviceCapabilities";
    
    public static String getURLForNA()
    {
        return URL;
    }
}
