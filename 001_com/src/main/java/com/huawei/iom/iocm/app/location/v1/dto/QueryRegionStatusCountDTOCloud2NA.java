package com.huawei.iom.iocm.app.location.v1.dto;

/**
 * Number of devices for one group of region, device status and alarm status.
 */
public class QueryRegionStatusCountDTOCloud2NA
{
}
