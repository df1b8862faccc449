package com.huawei.iom.iocm.dev.data.v1.dto;

/**
 * Service data of one device, as a gateway sends it to the cloud.
 */
public class DeviceServicesA
{
}
