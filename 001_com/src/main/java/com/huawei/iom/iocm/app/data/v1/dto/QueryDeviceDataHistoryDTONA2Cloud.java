/*
 * Exposes the fixed device-data-history request path through a constant and getURLForNA.
 */
package com.huawei.iom.iocm.app.data.v1.dto;

public class QueryDeviceDataHistoryDTONA2Cloud
{
    public final static String URL = "/iocm/app/data/v1.1.0/deviceDataHistory";
    
    public static String getURLForNA()
    {
        return URL;
    }
}
