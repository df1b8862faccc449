/*
 * Builds the device discovery path by putting the given device id in place of every {deviceId}
 * placeholder.
 */
package com.huawei.iom.iocm.portal.dm.v1.dto;

public class DiscoveryDeviceDTOPortal2Cloud {

    public static final String URL = "/iocm/portal/dm/v1.1.0/devices/{deviceId}/services/Discovery";

    public static String getURLForPortal(String deviceId) {
        return URL.replace("{deviceId}", deviceId);
    }
}
