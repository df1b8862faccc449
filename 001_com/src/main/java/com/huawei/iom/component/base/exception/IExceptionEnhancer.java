/*
 * Lets an application hook into ExceptionHandler: first map an exception to its own BaseException,
 * then adjust the request or response.
 */
package com.huawei.iom.component.base.exception;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IExceptionEnhancer {
    BaseException exceptionHandler(Exception ex);

    void enhance(HttpServletRequest request, HttpServletResponse response, Exception ex);
}
