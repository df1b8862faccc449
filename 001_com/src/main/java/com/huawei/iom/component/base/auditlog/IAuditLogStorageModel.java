package com.huawei.iom.component.base.auditlog;

/**
 * 日志存储接口定义，该接口由用户实现，定义存储逻辑
 *
 */
public interface IAuditLogStorageModel<T extends AuditLog>
{
    /**
     * 日志存储接口，供用户实现日志存储的接口。数据对象的记录类型由logType标识。<br />
     * 注意，该接口实现时需要捕获异常，不允许向上抛出异常。
     *
     * @param logType 日志的类型（操作日志，安全日志，业务日志）
     * @param auditLog 审计日志数据对象
     */
    void save(AuditLogTypeEnum logType, T auditLog);
}
