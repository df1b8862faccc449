/*
 * Binds the processor model to AuditLog; createInstance returns a new, empty entry.
 */
package com.huawei.iom.component.base.auditlog;

/**
 * 审计日志处理类
 * 
 */
public class AuditLogProcessor extends AuditLogProcessorModel<AuditLog>
{
    protected static AuditLog createInstance()
    {
        return new AuditLog();
    }
}
