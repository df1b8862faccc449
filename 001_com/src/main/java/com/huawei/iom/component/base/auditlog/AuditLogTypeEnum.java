/*
 * Names three audit log categories, each with a short description string, plus an end marker whose
 * description is empty. AuditLogProcessorModel stores one of these on the request and passes one
 * to the storage save call.
 */
package com.huawei.iom.component.base.auditlog;

/**
 * <p>定义审计日志类型的枚举</p>
 *
 */
public enum AuditLogTypeEnum
{
    /**
     * 安全日志
     */
    AUDIT_TYPE_SECURITYLOG       ("securityLog"),
    /**
     * 操作日志
     */
    AUDIT_TYPE_OPERATIONLOG      ("operationLog"),

    /**
     * 业务日志
     */
    AUDIT_TYPE_BUSINESSLOG       ("businessLog"),

    /**
     * 枚举结束标记，描述为空
     */
    EXCEPTION_END                ("");
    
    /**
     * 日志类型描述
     */
    private String auditLogTypeDesc;

    /**
     * 类型的描述
     * @param initAuditLogTypeDesc 初始化的日志类型描述
     */
    private AuditLogTypeEnum(String initAuditLogTypeDesc)
    {
        auditLogTypeDesc = initAuditLogTypeDesc;
    }

    /**
     * 获取日志描述
     * @return 日志类型描述
     */
    public String getLogTypeDesc()
    {
        return auditLogTypeDesc;
    }

    /**
     * 设置日志描述
     * @param initAuditLogTypeDesc 初始化日志描述
     */
    public void setLogTypeDesc(String initAuditLogTypeDesc) {
        // Each enum constant is a single shared instance, so this changes the description for
        // every later use of that constant.
        this.auditLogTypeDesc = initAuditLogTypeDesc;
    }
}
