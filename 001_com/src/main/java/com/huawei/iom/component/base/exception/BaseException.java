package com.huawei.iom.component.base.exception;

import org.springframework.http.HttpStatus;

/**
 * Base of the component's errors: carries an error code and description (ExceptionMsg) and the
 * HTTP status ExceptionHandler answers with (null means 500).
 */
public class BaseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final ExceptionMsg exceptionMsg;

    private final HttpStatus httpStatus;

    public BaseException(IExceptionEnum exceptionEnum) {
        this(exceptionEnum, null);
    }

    /**
     * The params fill the %s placeholders of the enum's description.
     */
    public BaseException(IExceptionEnum exceptionEnum, Object[] params) {
        // A null or empty params keeps the description unchanged, so a literal % in it is not
        // treated as a format. Too few params for the %s placeholders throws inside the
        // constructor.
        this(exceptionEnum.getErrorCode(), format(exceptionEnum.getErrorDesc(), params), exceptionEnum.getHttpStatus());
    }

    /**
     * With no HTTP status, ExceptionHandler answers 500.
     */
    public BaseException(String errorType, String errorDesc) {
        this(errorType, errorDesc, null);
    }

    private BaseException(String errorCode, String errorDesc, HttpStatus httpStatus) {
        // The message joins the code and description. For example, code "E1" and description "bad"
        // give "E1: bad".
        super(errorCode + ": " + errorDesc);
        this.exceptionMsg = new ExceptionMsg(errorCode, errorDesc);
        this.httpStatus = httpStatus;
    }

    private static String format(String desc, Object[] params) {
        if (desc == null || params == null || params.length == 0) {
            return desc;
        }
        return String.format(desc, params);
    }

    public ExceptionMsg getExceptionMsg() {
        return exceptionMsg;
    }

    public HttpStatus getHttpStatus() {
        return httpStatus;
    }
}
