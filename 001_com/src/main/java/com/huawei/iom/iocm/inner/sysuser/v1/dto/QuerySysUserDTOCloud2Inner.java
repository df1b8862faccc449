package com.huawei.iom.iocm.inner.sysuser.v1.dto;

/**
 * A system user returned by the batch query.
 */
public class QuerySysUserDTOCloud2Inner
{
}
