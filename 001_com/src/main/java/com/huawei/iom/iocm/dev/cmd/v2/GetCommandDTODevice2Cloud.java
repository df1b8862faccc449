package com.huawei.iom.iocm.dev.cmd.v2;

/**
 * 
 * Used by a device to get its cached commands from the IoT platform.
 *
 */
public class GetCommandDTODevice2Cloud
{
    /**
     * {deviceId} must be replaced with a real device id before the request is sent.
     */
    public static final String URL = "/iocm/dev/cmd/v1.2.0/devices/{deviceId}/commands";
}
