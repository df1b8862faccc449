/*
 * In its static initializer, configures log4j with three logger trees, each bound to its own
 * appender and file in the talcmon directory that FileSaveHelper chooses. com.huawei.talc goes to
 * TalcLogAppender and <app>_talc.dat, and com.huawei.sla goes to SLALogAppender and
 * <app>_metrics.dat; both write bare messages at ERROR and above. com.huawei.cbblog goes to
 * CbbLogAppender and <app>_cbb.log at WARN and above, with timestamp, thread, level, logger and
 * caller location. The first use of this class therefore makes FileSaveHelper pick and lock its
 * directory, and getLogger then only returns log4j loggers.
 */
package com.huawei.talc.save.filesave;

import com.huawei.talc.config.TalcConfigure;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * <p>Title: TalcLoggerFactory</p>
 * <p>Description: Logger Factory</p>
 *
 */
public class TalcLoggerFactory {

    static {
        Properties properties = new Properties();
        properties.put("log4j.logger.com.huawei.talc", "ERROR,talc");
        // Turning off additivity keeps these records out of appenders on parent loggers such as
        // root.
        properties.put("log4j.additivity.com.huawei.talc", "false");
        properties.put("log4j.appender.talc", "com.huawei.talc.save.filesave.TalcLogAppender");
        properties.put("log4j.appender.talc.layout", "org.apache.log4j.PatternLayout");
        properties.put("log4j.appender.talc.Append", "true");
        properties.put("log4j.appender.talc.layout.ConversionPattern", "%m%n");
        properties.put("log4j.appender.talc.Encoding", "UTF-8");
        // If no directory could be claimed, this path is the empty string.
        properties.put("log4j.appender.talc.File", FileSaveHelper.getInstance().getTalcmonLogFilePath("talc.dat"));
        // Size and count come from TalcConfigure, defaulting to 10MB and 15 files.
        properties.put("log4j.appender.talc.MaxFileSize", TalcConfigure.getInstance().getProprty("max_file_size", "10MB"));
        properties.put("log4j.appender.talc.MaxBackupIndex", TalcConfigure.getInstance().getProprty("max_file_count", "15"));

		properties.put("log4j.logger.com.huawei.sla", "ERROR,sla");
		properties.put("log4j.additivity.com.huawei.sla", "false");
        properties.put("log4j.appender.sla", "com.huawei.talc.save.filesave.SLALogAppender");
        properties.put("log4j.appender.sla.layout", "org.apache.log4j.PatternLayout");
        properties.put("log4j.appender.sla.Append", "true");
        properties.put("log4j.appender.sla.layout.ConversionPattern", "%m%n");
        properties.put("log4j.appender.sla.Encoding", "UTF-8");
        properties.put("log4j.appender.sla.File", FileSaveHelper.getInstance().getTalcmonLogFilePath("metrics.dat"));
        properties.put("log4j.appender.sla.MaxFileSize", TalcConfigure.getInstance().getProprty("max_file_size", "10MB"));
        properties.put("log4j.appender.sla.MaxBackupIndex", TalcConfigure.getInstance().getProprty("max_file_count", "15"));

        properties.put("log4j.logger.com.huawei.cbblog", "WARN,cbblog");
        properties.put("log4j.additivity.com.huawei.cbblog", "false");
        properties.put("log4j.appender.cbblog", "com.huawei.talc.save.filesave.CbbLogAppender");
        properties.put("log4j.appender.cbblog.layout", "org.apache.log4j.PatternLayout");
        properties.put("log4j.appender.cbblog.Append", "true");
        properties.put("log4j.appender.cbblog.layout.ConversionPattern", "[%d{yyyy-MM-dd HH:mm:ss,SSS}] [%t] [%p] [%c] (%M:%L)- %m%n");
        properties.put("log4j.appender.cbblog.Encoding", "UTF-8");
        properties.put("log4j.appender.cbblog.File", FileSaveHelper.getInstance().getTalcmonLogFilePath("cbb.log"));
        properties.put("log4j.appender.cbblog.MaxFileSize", TalcConfigure.getInstance().getProprty("max_file_size", "10MB"));
        properties.put("log4j.appender.cbblog.MaxBackupIndex", TalcConfigure.getInstance().getProprty("max_file_count", "15"));
        PropertyConfigurator.configure(properties);

    }

    /**
     * Names under com.huawei.talc, com.huawei.sla or com.huawei.cbblog inherit the appenders
     * above; FileSave obtains its two loggers this way.
     */
    public static Logger getLogger (String clazz) {
        return Logger.getLogger(clazz);
    }

    public static Logger getLogger(Class<?> clazz) {
        return getLogger(clazz.getName());
    }
}
