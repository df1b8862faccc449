package com.huawei.bsp.log;

/**
 * Plain platform logger: level check and message/throwable output.
 */
public interface Logger {
    boolean isInfoEnabled();

    void info(String msg);

    void warn(String msg);

    void error(String msg);

    /**
     * Logs the message together with the throwable's stack trace.
     */
    void error(String msg, Throwable t);
}
