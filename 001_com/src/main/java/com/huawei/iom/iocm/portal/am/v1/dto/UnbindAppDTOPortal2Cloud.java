package com.huawei.iom.iocm.portal.am.v1.dto;

/**
 * <解绑应用>
 * 
 */
public class UnbindAppDTOPortal2Cloud {

    public static final String URL = "/iocm/portal/am/v1.1.0/boundApps?appId1={appId1}&appId2={appId2}";

    /**
     * <获取portal url>
     * 
     * @param appId1 关联应用ID1
     * @param appId2 关联应用ID2
     * @return 返回 url
     */
    public static String getURLForPortal(String appId1, String appId2) {
        // A null ID throws NullPointerException, and both IDs are inserted without URL encoding
        // into the query string.
        return URL.replace("{appId1}", appId1).replace("{appId2}", appId2);
    }

}
