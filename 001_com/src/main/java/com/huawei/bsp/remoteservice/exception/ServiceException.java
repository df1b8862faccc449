/*
 * Checked exception that carries an exception code (id), an HTTP status and optional
 * ExceptionArgs. The status stays at DEFAULT_HTTP_CODE unless the four-argument constructor sets
 * it. The message-only and cause-only constructors leave id and exceptionArgs null, and the
 * id-and-cause constructor also uses the id as the message.
 */
package com.huawei.bsp.remoteservice.exception;

/**
 * 服务异常：异常码、HTTP状态码（缺省500）和异常参数，由ROA以JSON应答返回
 */
public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * 缺省的HTTP状态码
     */
    public static final int DEFAULT_HTTP_CODE = 500;

    private String id;

    private int httpCode = DEFAULT_HTTP_CODE;

    private ExceptionArgs exceptionArgs;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }

    public ServiceException(String id, Throwable cause) {
        super(id, cause);
        this.id = id;
    }

    public ServiceException(String id, int httpCode, ExceptionArgs exceptionArgs) {
        super(id);
        this.id = id;
        this.httpCode = httpCode;
        this.exceptionArgs = exceptionArgs;
    }

    public String getId() {
        return id;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public ExceptionArgs getExceptionArgs() {
        return exceptionArgs;
    }
}
