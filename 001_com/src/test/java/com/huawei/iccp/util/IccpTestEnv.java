/*
 * Shared set-up for the iccp tests. keys creates the cipher key files once, redis starts a
 * password-protected redis-server and returns only after its port accepts a connection, and
 * freePort asks the system for an unused port. LogCapture attaches itself to the named log4j
 * loggers when it is built, keeps every rendered message in a thread-safe list for contains and
 * waitFor to search, and detaches on close.
 */
package com.huawei.iccp.util;

import com.huawei.bsp.encrypt.cbb.impl.KeyManagerImpl;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Test helpers of the iccp tests: key files under $OSS_ROOT/etc/cipher, free ports and a log4j
 * appender that keeps the messages of chosen loggers (the surefire execution iccp-test sets
 * OSS_ROOT, APP_CONF_FILE and INSTALL_ROOT).
 */
public final class IccpTestEnv
{
    private IccpTestEnv()
    {
    }

    /** Makes root.key and common_shared.key in $OSS_ROOT/etc/cipher unless they exist. */
    public static synchronized File keys() throws Exception
    {
        // Checked first because new File(null, "etc/cipher") would quietly resolve against the
        // working directory instead of failing.
        if (System.getenv("OSS_ROOT") == null)
        {
            throw new IllegalStateException("OSS_ROOT unset: run the iccp tests in the surefire execution iccp-test");
        }
        File dir = new File(System.getenv("OSS_ROOT"), "etc/cipher");
        File root = new File(dir, "root.key");
        // Only root.key is tested: once it exists nothing is generated, so a second call, or
        // another test class in the same run, reuses the same keys.
        if (!root.exists())
        {
            dir.mkdirs();
            KeyManagerImpl.generateRootKey(null, root);
            // The work key is generated with the root key file as input, so the root key has to be
            // written first.
            KeyManagerImpl.generateWorkKey(root, null, new File(dir, "common_shared.key"));
        }
        return dir;
    }

    /** Starts a redis-server on 127.0.0.1:port that asks for the given password. */
    public static Process redis(int port, String password) throws Exception
    {
        // --save "" and --appendonly no keep the server from writing data files; output is merged
        // and discarded so a full pipe can never stall the process.
        Process p = new ProcessBuilder("redis-server", "--port", String.valueOf(port), "--bind", "127.0.0.1",
                "--requirepass", password, "--save", "", "--appendonly", "no").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end)
        {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", port))
            {
                return p;
            }
            catch (IOException e)
            {
                Thread.sleep(50);
            }
        }
        p.destroy();
        throw new IllegalStateException("redis-server did not start on " + port);
    }

    public static int freePort() throws IOException
    {
        // Port 0 lets the system choose; the socket is closed on return, so the caller can bind
        // that port.
        try (ServerSocket s = new ServerSocket(0))
        {
            return s.getLocalPort();
        }
    }

    /** Collects the messages logged to the given log4j loggers (and keeps them off the console). */
    public static class LogCapture extends AppenderSkeleton
    {
        /**
         * Copy-on-write because append runs on whatever thread logs while the test thread iterates
         * in contains.
         */
        private final List<String> lines = new CopyOnWriteArrayList<String>();

        private final Logger[] loggers;

        public LogCapture(String... names)
        {
            loggers = new Logger[names.length];
            for (int i = 0; i < names.length; i++)
            {
                loggers[i] = Logger.getLogger(names[i]);
                // Level ALL lets every event through, and turning additivity off keeps the events
                // away from parent appenders such as the console.
                loggers[i].setLevel(Level.ALL);
                loggers[i].setAdditivity(false);
                loggers[i].addAppender(this);
            }
        }

        @Override
        protected void append(LoggingEvent event)
        {
            lines.add(event.getRenderedMessage());
        }

        public boolean contains(String part)
        {
            for (String l : lines)
            {
                if (l != null && l.contains(part))
                {
                    return true;
                }
            }
            return false;
        }

        /** Waits up to ms for a message containing part. */
        public boolean waitFor(String part, long ms) throws InterruptedException
        {
            // The match is checked before each 50 ms sleep, so a hit is reported at once and a
            // miss returns false at most one sleep after the deadline.
            long end = System.currentTimeMillis() + ms;
            while (!contains(part))
            {
                if (System.currentTimeMillis() > end)
                {
                    return false;
                }
                Thread.sleep(50);
            }
            return true;
        }

        public List<String> lines()
        {
            return lines;
        }

        @Override
        public void close()
        {
            // Only the appender is removed; the level and additivity set in the constructor stay
            // on the loggers.
            for (Logger l : loggers)
            {
                l.removeAppender(this);
            }
        }

        @Override
        public boolean requiresLayout()
        {
            return false;
        }
    }
}
