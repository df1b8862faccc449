/*
 * Builds a BaseException either from an error enum or from a type name paired with a fixed
 * internal-error description.
 */
package com.huawei.iom.component.base.exception;

public class ApplicationRuntimeException  extends BaseException{
    private static final long serialVersionUID = -4806438640322194341L;
    private static final String ERROR_DESC = "Internal server error.";

    public ApplicationRuntimeException(IExceptionEnum exceptionEnum){
        super(exceptionEnum);
    }

    /**
     * ExceptionHandler passes the simple class name of the underlying throwable here, e.g.
     * "IOException".
     */
    public ApplicationRuntimeException(String exceptionType){
        super(exceptionType, ERROR_DESC);
    }
}
