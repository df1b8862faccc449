/*
 * Holds the delete-user URL template, and callers must fill its {userId} placeholder.
 */
package com.huawei.iom.iocm.inner.sysuser.v1.dto;

/**
 * 删除用户接口
 * 
 */
public class DeleteSysUserDTOInner2Cloud {
    public static final String URL = "/iocm/inner/sysuser/v1.0.0/users/{userId}";
}
