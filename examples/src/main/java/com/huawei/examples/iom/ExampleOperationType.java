package com.huawei.examples.iom;

import com.huawei.iom.component.base.auditlog.IOperationTypeEnum;

/**
 * Operation types of the example's audit log records.
 */
public enum ExampleOperationType implements IOperationTypeEnum
{
    ADD_DEVICE("add device");

    private final String desc;

    ExampleOperationType(String desc)
    {
        this.desc = desc;
    }

    @Override
    public String getLogTypeDesc()
    {
        return desc;
    }
}
