/*
 * Holds the fixed URL for querying data storage statistics, with no placeholders.
 */
package com.huawei.iom.iocm.inner.user.v1.dto;

/**
 * 查询数据存储统计
 * 
 */
public class QueryDataStorageStatDTOInner2Cloud {
    public static final String URL = "/iocm/inner/user/v1.1.0/dataStorageStat";
}
