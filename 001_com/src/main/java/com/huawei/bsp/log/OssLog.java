package com.huawei.bsp.log;

/**
 * Platform logger with "{}" placeholders; a Throwable given as the last argument is logged with
 * its stack trace.
 */
public interface OssLog extends Logger {
    boolean isDebugEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();

    void debug(String msg);

    /**
     * In the log4j-backed version, placeholders are filled only when debug is enabled, so
     * arguments need no level guard.
     */
    void debug(String format, Object... args);

    void info(String format, Object... args);

    void warn(String format, Object... args);

    void warn(String msg, Throwable t);

    void error(String format, Object... args);
}
