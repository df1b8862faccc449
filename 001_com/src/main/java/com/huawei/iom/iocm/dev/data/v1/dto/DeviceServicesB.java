package com.huawei.iom.iocm.dev.data.v1.dto;

/**
 * Service data of one device, as the cloud sends it to a gateway.
 */
public class DeviceServicesB
{
}
