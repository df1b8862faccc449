package com.huawei.iom.iocm.portal.user.user_trust_client.v1.dto;

/**
 * portal获取信任用户列表接口
 *
 */
public class QueryUserTrustClientDTOPortal2Cloud {
    //请求URL
    public static final String URL = "/iocm/portal/user/v1.1.0/trustClients";
}
