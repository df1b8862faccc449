package com.huawei.iom.iocm.app.app.v1;

/**
 * 应用鉴权常量类
 * 
 */
public class AppAuth
{
    /**
     * 应用认证的KEY
     */
    public static final String X_APP_KEY = "x-app-key";
    
    /**
     * 应用认证的认证头
     */
    public static final String X_APP_AUTH = "Authorization";

}
