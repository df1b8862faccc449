package com.huawei.iom.iocm.portal.alarm.v1.dto;

/**
 * One service alarm of a device.
 */
public class ServiceAlarmDTOCloud2Portal
{
}
