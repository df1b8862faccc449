package com.huawei.bsp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Test;

/**
 * The watchdog finds a deadlock made on purpose, or memory that stays low after a GC, dumps
 * the stacks and ends the process through SystemUtil.exit. Because that exit ends the JVM, each
 * case runs in a child JVM (started with this class's main) and the test checks its exit status
 * and output.
 */
public class WatchdogTest {
    @Test(timeout = 30000)
    public void deadlockEndsTheProcessWith255AfterAStackDump() throws Exception {
        // Arguments are the child mode, the memory check switch, the minimum free heap in MB and
        // the child's heap size. The deadlock case keeps the memory check off.
        Result r = runChild("deadlock", "false", "10", "-Xmx256m");
        // The child's output is the failure message, so a wrong exit status shows what the child
        // printed.
        assertEquals(r.out, 255, r.exit);
        assertTrue(r.out, r.out.contains("There are deadlock threads, this process will be exit!"));
        // The stack dump must name both threads that hold the locks.
        assertTrue(r.out, r.out.contains("\"locker-1\"") && r.out.contains("\"locker-2\""));
        assertTrue(r.out, r.out.contains("system,exit,There are deadlock threads."));
    }

    @Test(timeout = 30000)
    public void lowMemoryAfterGcEndsTheProcessWith0() throws Exception {
        // a 32 MB heap can never have the 50 MB free that the settings ask for
        Result r = runChild("lowmem", "true", "50", "-Xmx32m");
        // A low-memory exit ends with status 0, unlike the 255 of a deadlock.
        assertEquals(r.out, 0, r.exit);
        assertTrue(r.out, r.out.contains("watchDog-> detect low mem"));
        assertTrue(r.out, r.out.contains("watchDog-> mem still too low,exit sys!"));
    }

    private static final class Result {
        int exit;

        String out;
    }

    private static Result runChild(String mode, String memCheck, String heapMin, String xmx) throws Exception {
        File root = Files.createTempDirectory("bsp-watchdog").toFile();
        File cfgDir = new File(root, "etc/framework");
        cfgDir.mkdirs();
        File cfg = new File(cfgDir, "framework.properties");
        Properties p = new Properties();
        // A 1 s interval lets detection happen well inside the child's 20 s sleep.
        p.setProperty("watchdog.check.interval", "1");
        p.setProperty("watchdog.deadlock.detect.enable", "true");
        p.setProperty("watchdog.memlimit.detect.enable", memCheck);
        p.setProperty("watchdog.memlimit.detect.heap.minval", heapMin);
        try (OutputStream out = new FileOutputStream(cfg)) {
            p.store(out, null);
        }
        File log = new File(root, "out.txt");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The same java binary and class path as this JVM are used. stderr is merged into the file
        // so that log lines and the stack dump are checked together.
        Process proc = new ProcessBuilder(java, xmx, "-DRUNTIME_CENTER_ROOT=" + root.getPath(), "-cp",
            System.getProperty("java.class.path"), WatchdogTest.class.getName(), mode)
            .redirectErrorStream(true).redirectOutput(log).start();
        try {
            Result r = new Result();
            // -1 marks a child that has not ended within 25 s, which is still under the 30 s test
            // timeout.
            if (!proc.waitFor(25, TimeUnit.SECONDS)) {
                r.exit = -1;
            } else {
                r.exit = proc.exitValue();
            }
            r.out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
            return r;
        } finally {
            // Ends a child that is still hanging. It has no effect once the child has exited.
            proc.destroyForcibly();
            // Deleted deepest first, so each folder is empty by the time it is removed.
            log.delete();
            cfg.delete();
            cfgDir.delete();
            cfgDir.getParentFile().delete();
            root.delete();
        }
    }

    /**
     * Child JVM: starts the watchdog as a host would and, for "deadlock", makes two threads that
     * each hold the lock the other one wants. Exits with 3 if the watchdog does nothing in time.
     */
    public static void main(String[] args) throws Exception {
        Properties log = new Properties();
        // log4j writes to the console, so the watchdog's messages land in the captured output
        // file.
        log.setProperty("log4j.rootLogger", "INFO, C");
        log.setProperty("log4j.appender.C", "org.apache.log4j.ConsoleAppender");
        log.setProperty("log4j.appender.C.layout", "org.apache.log4j.PatternLayout");
        log.setProperty("log4j.appender.C.layout.ConversionPattern", "%p %c - %m%n");
        PropertyConfigurator.configure(log);

        if ("deadlock".equals(args[0])) {
            final Object a = new Object();
            final Object b = new Object();
            // Each thread takes its first lock and then waits until the other holds its own. The
            // deadlock therefore always forms, whatever the scheduling.
            final CountDownLatch both = new CountDownLatch(2);
            startLocker("locker-1", a, b, both);
            startLocker("locker-2", b, a, both);
        }
        Watchdog.getInstance().start();
        // Status 3 is reached only if the watchdog has not ended the process within 20 s.
        Thread.sleep(20000L);
        System.exit(3);
    }

    private static void startLocker(String name, final Object first, final Object second,
        final CountDownLatch both) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (first) {
                    both.countDown();
                    try {
                        both.await();
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (second) {
                        both.countDown();
                    }
                }
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }
}
