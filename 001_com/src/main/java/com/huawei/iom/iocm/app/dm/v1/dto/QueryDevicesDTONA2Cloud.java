/*
 * Exposes the fixed device-list query path through a constant and getURLForNA.
 */
package com.huawei.iom.iocm.app.dm.v1.dto;

public class QueryDevicesDTONA2Cloud
{
    public final static String URL = "/iocm/app/dm/v1.1.0/devices";
    
    public static String getURLForNA()
    {
        return URL;
    }
}
