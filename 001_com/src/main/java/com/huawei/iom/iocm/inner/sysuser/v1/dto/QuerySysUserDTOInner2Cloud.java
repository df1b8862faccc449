/*
 * Holds the fixed URL for querying system users, with no placeholders to fill.
 */
package com.huawei.iom.iocm.inner.sysuser.v1.dto;

/**
 * 查询用户接口
 * 
 */
public class QuerySysUserDTOInner2Cloud {
    public static final String URL = "/iocm/inner/sysuser/v1.0.0/users";
}
