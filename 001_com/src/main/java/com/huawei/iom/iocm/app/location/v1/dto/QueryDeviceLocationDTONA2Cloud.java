/*
 * Holds only the device-location path template with a {deviceId} placeholder.
 */
package com.huawei.iom.iocm.app.location.v1.dto;

public class QueryDeviceLocationDTONA2Cloud
{
    public final static String URL = "/iocm/app/location/v1.1.0/devices/{deviceId}";
}
