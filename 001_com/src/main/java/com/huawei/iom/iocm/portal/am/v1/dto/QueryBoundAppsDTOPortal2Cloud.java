package com.huawei.iom.iocm.portal.am.v1.dto;

/**
 * <查询应用关联关系>
 * 
 */
public class QueryBoundAppsDTOPortal2Cloud {

    public static final String URL = "/iocm/portal/am/v1.1.0/boundApps?appId={appId}";

    /**
     * <获取portal url>
     * 
     * @param appId 关联应用ID
     * @return 返回 url
     */
    public static String getURLForPortal(String appId) {
        // String.replace throws NullPointerException on a null appId, and the value is inserted
        // without URL encoding.
        return URL.replace("{appId}", appId);
    }
}
