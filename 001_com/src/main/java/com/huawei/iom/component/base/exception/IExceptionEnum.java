/*
 * Gives an error its code, its description and an optional HTTP status.
 */
package com.huawei.iom.component.base.exception;

import org.springframework.http.HttpStatus;

public interface IExceptionEnum {

    String getErrorCode();

    String getErrorDesc();

    /**
     * A null status makes ExceptionHandler reply with 500.
     */
    default HttpStatus getHttpStatus() {
        return null;
    }

}
