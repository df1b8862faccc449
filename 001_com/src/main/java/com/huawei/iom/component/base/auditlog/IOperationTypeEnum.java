package com.huawei.iom.component.base.auditlog;

/**
 * 操作类型接口
 */
public interface IOperationTypeEnum 
{
    /**
     * 
     * @return 获取描述信息
     */
    public String getLogTypeDesc();
}
