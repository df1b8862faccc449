/*
 * Exposes the fixed device-ids path, and getURLForInner returns it without any substitution.
 */
package com.huawei.iom.iocm.inner.dm.v1;

public class QueryDeviceIdsDTOInner2Cloud {
    public static final String URL = "/iocm/inner/dm/v1.1.0/devices/ids";

    public static String getURLForInner() {
        return URL;
    }
}
