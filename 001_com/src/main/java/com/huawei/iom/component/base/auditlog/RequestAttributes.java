package com.huawei.iom.component.base.auditlog;

/**
 * request请求的所有属性标记
 */
public class RequestAttributes
{
    /**
     * 请求属性：当前请求不产生审计日志
     */
    public static String NO_AUDITLOG_MARK        = "NO_AUDITLOG_MARK";

    /**
     * 请求属性：AuditLog 对象
     */
    public static final String AUDITLOG_OBJECT       = "AUDITLOG_OBJECT";

    /**
     * 请求属性：AuditLog 类型
     */
    public static final String AUDITLOG_TYPE         = "AUDITLOG_TYPE";

    /**
     * 请求属性：未认证时使用的用户名
     */
    public static String REMOTE_USERNAME        = "REMOTE_USERNAME";
}
