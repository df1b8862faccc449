package com.huawei.iom.iocm.portal.alarm.v1.dto;

/**
 * Number of service alarms of one level.
 */
public class ServiceAlarmStatDTOCloud2Portal
{
}
