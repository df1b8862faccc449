/*
 * Builds the single-device query path, e.g. getURLForNA("d1") yields
 * /iocm/app/dm/v1.1.0/devices/d1.
 */
package com.huawei.iom.iocm.app.dm.v1.dto;

public class QueryDeviceDTONA2Cloud
{
    public final static String URL = "/iocm/app/dm/v1.1.0/devices/{deviceId}";
    
    public static String getURLForNA(String deviceId)
    {
        return URL.replace("{deviceId}", deviceId);
    }
}
