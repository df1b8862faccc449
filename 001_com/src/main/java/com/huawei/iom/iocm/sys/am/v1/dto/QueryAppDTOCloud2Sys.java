package com.huawei.iom.iocm.sys.am.v1.dto;

/**
 * An application in the list the system administrator queries.
 */
public class QueryAppDTOCloud2Sys
{
}
