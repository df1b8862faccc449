package com.huawei.iom.iocm.dev.data.v1.dto;

/**
 * A device in a gateway synchronisation: its cloud id, its node type and its details.
 */
public class DeviceInfoA
{
}
