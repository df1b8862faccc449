package com.huawei.bsp.roa.exception;

/**
 * Checked exception for failures to start, stop or change the embedded web server.
 */
public class WebServerException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Keeps the cause so the underlying server failure stays in the stack trace.
     */
    public WebServerException(String message, Throwable cause) {
        super(message, cause);
    }

    public WebServerException(String message) {
        super(message);
    }

    public WebServerException(Throwable cause) {
        super(cause);
    }
}
