/*
 * Holds the reset-password URL template, and callers must fill its {userId} placeholder.
 */
package com.huawei.iom.iocm.inner.sysuser.v1.dto;

/**
 * 重置用户密码接口
 * 
 */
public class ResetPasswordSysUserDTOInner2Cloud {
    public static final String URL = "/iocm/inner/sysuser/v1.0.0/users/{userId}/resetPassword";
}
