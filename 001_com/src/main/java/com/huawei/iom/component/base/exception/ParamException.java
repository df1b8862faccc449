/*
 * A BaseException subtype built from an error enum and, optionally, a params array for its
 * description; it adds no behaviour of its own.
 */
package com.huawei.iom.component.base.exception;

public class ParamException extends BaseException {
    private static final long serialVersionUID = 5975017019529852095L;

    public ParamException(IExceptionEnum exceptionEnum) {
        super(exceptionEnum);
    }

    public ParamException(IExceptionEnum exceptionEnum, Object[] params) {
        super(exceptionEnum, params);
    }
}
