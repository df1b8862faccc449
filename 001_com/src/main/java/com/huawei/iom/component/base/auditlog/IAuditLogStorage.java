package com.huawei.iom.component.base.auditlog;

/**
 * 日志存储接口定义，该接口由用户实现，定义存储逻辑
 *
 */
public interface IAuditLogStorage extends IAuditLogStorageModel<AuditLog>
{
}
