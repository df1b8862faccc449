package com.huawei.iom.iocm.inner.apistat.v1.dto;

/**
 * Number of calls of one API by one application on one day.
 */
public class ApiStatDTO
{
}
