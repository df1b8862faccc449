/*
 * A marker sub-interface of IExceptionEnum that adds no members.
 */
package com.huawei.iom.component.base.exception;

public interface IExceptionEnumV1 extends IExceptionEnum {
}
