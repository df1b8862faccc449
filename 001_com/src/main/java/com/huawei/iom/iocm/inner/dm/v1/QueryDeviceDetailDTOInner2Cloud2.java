/*
 * Builds the device-detail path by substituting the device id into the URL template.
 */
package com.huawei.iom.iocm.inner.dm.v1;

public class QueryDeviceDetailDTOInner2Cloud2 {
    public static final String URL = "/iocm/inner/dm/v1.1.0/devices/{deviceId}";

    /**
     * For example, "d1" gives "/iocm/inner/dm/v1.1.0/devices/d1". The id is inserted without
     * encoding, and a null id throws NullPointerException from String.replace.
     */
    public static String getURLForInner( String deviceId ) {
        return URL.replace( "{deviceId}", deviceId );
    }
}
