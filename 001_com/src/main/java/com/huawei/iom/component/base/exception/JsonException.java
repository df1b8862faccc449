/*
 * A BaseException subtype built from an error enum and, optionally, a params array; it adds no
 * behaviour of its own.
 */
package com.huawei.iom.component.base.exception;

public class JsonException extends BaseException {
    private static final long serialVersionUID = 3517302741325757774L;

    public JsonException(IExceptionEnum exceptionEnum) {
        super(exceptionEnum);
    }

    public JsonException(IExceptionEnum exceptionEnum, Object[] params) {
        super(exceptionEnum, params);
    }
}
