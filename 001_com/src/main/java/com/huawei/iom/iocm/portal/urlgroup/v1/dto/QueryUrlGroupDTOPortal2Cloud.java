/*
 * Holds only the portal path of the URL group query.
 */
package com.huawei.iom.iocm.portal.urlgroup.v1.dto;

/**
 *  根据URL获取URL所属的应用联动策略分组信息
 *
 */
public class QueryUrlGroupDTOPortal2Cloud {
    public static final String URL = "/iocm/portal/urlgroup/v1.1.0/urlGroups";
}
