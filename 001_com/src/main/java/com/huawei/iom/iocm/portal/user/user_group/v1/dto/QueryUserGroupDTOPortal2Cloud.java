/*
 * Holds only the portal path of the user group query.
 */
package com.huawei.iom.iocm.portal.user.user_group.v1.dto;

/**
 * 北向sub查询用户组信息
 *
 */
public class QueryUserGroupDTOPortal2Cloud {
    public static final String URL = "/iocm/portal/user/v1.1.0/userGroups";
}
