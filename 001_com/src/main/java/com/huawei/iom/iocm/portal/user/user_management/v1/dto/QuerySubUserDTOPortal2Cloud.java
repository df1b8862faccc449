/*
 * Holds only the portal path of the sub-account query.
 */
package com.huawei.iom.iocm.portal.user.user_management.v1.dto;

/**
 * 北向sub查询子账号信息
 *
 */
public class QuerySubUserDTOPortal2Cloud {
    public static final String URL = "/iocm/portal/user/v1.1.0/subUsers";
}
