package com.huawei.iom.iocm.inner.user.v1.dto;

/**
 * Data storage used by one application.
 */
public class DataStorageStat
{
}
