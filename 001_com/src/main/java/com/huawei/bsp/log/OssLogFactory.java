/*
 * Wraps log4j 1.2 loggers behind OssLog. Each getter builds a new wrapper around log4j's logger of
 * that name, so separate wrappers share the same underlying logger and its level. The
 * plain-message methods pass text through unchanged. The varargs forms go through log, which
 * formats with SLF4J's MessageFormatter only after the level check.
 */
package com.huawei.bsp.log;

import org.apache.log4j.Level;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/**
 * Hands out OssLog instances backed by log4j 1.2 loggers of the same name.
 */
public final class OssLogFactory {
    private OssLogFactory() {
    }

    public static OssLog getLogger(Class<?> clazz) {
        return getLog(clazz.getName());
    }

    public static OssLog getLog(Class<?> clazz) {
        return getLog(clazz.getName());
    }

    public static OssLog getLog(String name) {
        return new Log4jOssLog(org.apache.log4j.Logger.getLogger(name));
    }

    /**
     * OssLog over one log4j logger; "{}" arguments are filled in only when the level is enabled.
     */
    private static final class Log4jOssLog implements OssLog {
        /**
         * Passed to log4j as the caller class, so location info such as file and line points at
         * the code calling this wrapper rather than at the wrapper itself.
         */
        private static final String FQCN = Log4jOssLog.class.getName();

        private final org.apache.log4j.Logger logger;

        Log4jOssLog(org.apache.log4j.Logger logger) {
            this.logger = logger;
        }

        /**
         * Returns before formatting when the level is off, so disabled calls do no string
         * building. MessageFormatter treats a trailing Throwable left over after the placeholders
         * as the exception: warn("close {} failed", path, e) prints the path and the stack trace
         * of e.
         */
        private void log(Level level, String format, Object[] args) {
            if (!logger.isEnabledFor(level)) {
                return;
            }
            FormattingTuple tuple = MessageFormatter.arrayFormat(format, args);
            logger.log(FQCN, level, tuple.getMessage(), tuple.getThrowable());
        }

        @Override
        public boolean isDebugEnabled() {
            return logger.isDebugEnabled();
        }

        @Override
        public boolean isInfoEnabled() {
            return logger.isInfoEnabled();
        }

        @Override
        public boolean isWarnEnabled() {
            return logger.isEnabledFor(Level.WARN);
        }

        @Override
        public boolean isErrorEnabled() {
            return logger.isEnabledFor(Level.ERROR);
        }

        @Override
        public void debug(String msg) {
            // The single-string forms skip both the level check and the formatting, so "{}" in msg
            // is printed literally. log4j still drops the event when the level is disabled.
            logger.log(FQCN, Level.DEBUG, msg, null);
        }

        @Override
        public void debug(String format, Object... args) {
            log(Level.DEBUG, format, args);
        }

        @Override
        public void info(String msg) {
            logger.log(FQCN, Level.INFO, msg, null);
        }

        @Override
        public void info(String format, Object... args) {
            log(Level.INFO, format, args);
        }

        @Override
        public void warn(String msg) {
            logger.log(FQCN, Level.WARN, msg, null);
        }

        @Override
        public void warn(String format, Object... args) {
            log(Level.WARN, format, args);
        }

        @Override
        public void warn(String msg, Throwable t) {
            logger.log(FQCN, Level.WARN, msg, t);
        }

        @Override
        public void error(String msg) {
            logger.log(FQCN, Level.ERROR, msg, null);
        }

        @Override
        public void error(String format, Object... args) {
            log(Level.ERROR, format, args);
        }

        @Override
        public void error(String msg, Throwable t) {
            logger.log(FQCN, Level.ERROR, msg, t);
        }
    }
}
