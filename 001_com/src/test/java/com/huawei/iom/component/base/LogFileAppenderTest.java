package com.huawei.iom.component.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.iom.component.base.log4j.ExPatternLayout;
import com.huawei.iom.component.base.log4j.LogFileAppender;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LogFileAppender rolls over at its size limit and zips the .log files once
 * NumFileToCompress of them exist; ExPatternLayout writes %T as the thread id.
 */
public class LogFileAppenderTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 20000)
    public void rollsOverAndZips() throws Exception
    {
        final File dir = tmp.getRoot();
        LogFileAppender appender = new LogFileAppender()
        {
            {
                // the directory setLogDirectory would derive from _APP_LOG_DIR and the process name
                logDirectory = dir.getPath();
            }
        };
        appender.setLayout(new ExPatternLayout("[%T] %m%n"));
        appender.setOutSysInfo(false);
        // Each line is about 60 bytes with its thread id prefix, so two lines exceed the 100-byte
        // limit and the next write rolls over.
        appender.setMaximumFileSize(100);
        appender.setNumFileToCompress("3");
        // The file name starts with a date-time stamp, the same format as the two stamps in the
        // zip name asserted below.
        appender.setFile(new File(dir, "20260101-000000_proc-1-1.log").getPath(), false, false, 8192);
        Logger logger = Logger.getLogger("iom.test.rollover");
        // Without additivity the 7 lines would also go to the root logger's appenders.
        logger.setAdditivity(false);
        logger.addAppender(appender);
        try
        {
            // two lines fill a file; the third roll-over zips the three files
            for (int i = 0; i < 7; i++)
            {
                logger.warn("line " + i + " of the roll-over test, about sixty characters");
                if (i == 1 || i == 3)
                {
                    // new files are named by the second
                    Thread.sleep(1100);
                }
            }
        }
        finally
        {
            logger.removeAppender(appender);
            appender.close();
        }
        File[] zips = dir.listFiles((d, name) -> name.endsWith(".zip"));
        File[] logs = dir.listFiles((d, name) -> name.endsWith(".log"));
        assertEquals(1, zips.length);
        assertTrue(zips[0].getName(), zips[0].getName().matches("\\d{8}-\\d{6}-to-\\d{8}-\\d{6}_.*\\.zip"));
        try (ZipFile zip = new ZipFile(zips[0]))
        {
            assertEquals(3, zip.size());
        }
        assertEquals(1, logs.length);
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // %T is the id of the thread that logged, which is the test thread because appending is
        // synchronous.
        assertTrue(text, text.equals("[" + Thread.currentThread().getId() + "] line 6 of the roll-over test, about sixty characters\n"));
    }
}
