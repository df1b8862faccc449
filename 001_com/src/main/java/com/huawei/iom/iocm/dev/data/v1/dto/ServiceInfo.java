package com.huawei.iom.iocm.dev.data.v1.dto;

/**
 * Settings of one service of a device: the commands that are muted.
 */
public class ServiceInfo
{
}
