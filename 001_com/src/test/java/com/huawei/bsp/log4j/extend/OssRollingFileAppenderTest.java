/*
 * Drives OssRollingFileAppender through a log4j properties configuration built in code, with
 * log.dir pointing at a temporary home. Two hundred lines of about 105 characters each go to a 2
 * KB file with MaxBackupIndex 2, so the file rolls over many times. After each line the test waits
 * for the background zip task to clear rolled .log files. At the end it checks three things: the
 * live file stayed near the cap, its lines carry the upper-cased module ID, and exactly two
 * timestamped zips remain. The finally block resets log4j so the appender does not stay attached
 * for later tests.
 */
package com.huawei.bsp.log4j.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Test;

/**
 * Under a log4j configuration the appender rolls the log over by size, renames the old
 * file with a timestamp and zips it in the background, keeping at most MaxBackupIndex zips.
 */
public class OssRollingFileAppenderTest {
    @Test(timeout = 20000)
    public void rollsOverAndZipsBackups() throws Exception {
        File home = Files.createTempDirectory("bsp-log").toFile();
        // Set before configure, so File app/test resolves under the temporary home. The live file
        // then ends up as app/test.log.
        System.setProperty("log.dir", home.getPath());
        try {
            Properties cfg = new Properties();
            cfg.setProperty("log4j.logger.bsp.rolling.test", "INFO, R");
            // Additivity off keeps these lines out of the root logger's appenders.
            cfg.setProperty("log4j.additivity.bsp.rolling.test", "false");
            cfg.setProperty("log4j.appender.R", OssRollingFileAppender.class.getName());
            cfg.setProperty("log4j.appender.R.File", "app/test");
            cfg.setProperty("log4j.appender.R.MaxFileSize", "2KB");
            cfg.setProperty("log4j.appender.R.MaxBackupIndex", "2");
            cfg.setProperty("log4j.appender.R.ModuleID", "demo");
            cfg.setProperty("log4j.appender.R.layout", "org.apache.log4j.PatternLayout");
            // %X{moduleID} reads an MDC value. The expected DEMO prefix shows that it carries
            // ModuleID upper-cased.
            cfg.setProperty("log4j.appender.R.layout.ConversionPattern", "%X{moduleID} %m%n");
            PropertyConfigurator.configure(cfg);

            Logger logger = Logger.getLogger("bsp.rolling.test");
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < 100; i++) {
                line.append('x');
            }
            File dir = new File(home, "app");
            for (int i = 0; i < 200; i++) {
                logger.info(i + " " + line);
                // one roll-over at a time: the zip task of a backup ends before the next one
                waitForNoRolledLogs(dir);
            }
            waitForNoRolledLogs(dir);

            File current = new File(dir, "test.log");
            assertTrue(current.isFile());
            // Allows about one line of slack over the 2 KB cap.
            assertTrue(current.length() < 2048 + 200);
            String text = new String(Files.readAllBytes(current.toPath()), "UTF-8");
            assertTrue(text, text.startsWith("DEMO "));
            List<File> zips = new ArrayList<File>();
            for (File f : dir.listFiles()) {
                // The 17 digits are the timestamp in a backup's name.
                if (f.getName().matches("test_[0-9]{17}\\.zip")) {
                    zips.add(f);
                }
            }
            // About 22 KB of text over a 2 KB cap gives roughly ten roll-overs, yet only two zips
            // remain, so older ones are removed.
            assertEquals(2, zips.size());
            try (ZipFile zip = new ZipFile(zips.get(0))) {
                ZipEntry entry = zip.entries().nextElement();
                assertTrue(entry.getName(), entry.getName().matches("test_[0-9]{17}\\.log"));
                // A zipped log holds at least the 2 KB that triggered its roll-over.
                assertTrue(entry.getSize() >= 2048);
            }
        } finally {
            LogManager.resetConfiguration();
            System.clearProperty("log.dir");
            File dir = new File(home, "app");
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
            home.delete();
        }
    }

    /** Waits until the background task has zipped and removed every rolled .log file. */
    private static void waitForNoRolledLogs(File dir) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s in all. It then returns even if rolled logs
        // remain, leaving the later assertions to fail.
        for (int i = 0; i < 100; i++) {
            boolean pending = false;
            for (File f : dir.listFiles()) {
                if (f.getName().matches("test_[0-9]{17}\\.log")) {
                    pending = true;
                }
            }
            if (!pending) {
                return;
            }
            Thread.sleep(50);
        }
    }
}
