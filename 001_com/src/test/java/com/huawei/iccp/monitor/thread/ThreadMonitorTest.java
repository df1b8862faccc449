/*
 * Exercises thread-timeout monitoring with work that outlives a one-second timeout. Each test runs
 * 2.5 s tasks or requests on a monitored executor, behind the Jetty and plain servlet filters,
 * under the watchdog or in the temporary pool. It then looks for the overrunning thread's name,
 * either in a recording handler or in captured log lines. A resident thread that ends is expected
 * to be started again. Monitors are shut down, cancelled or stopped in finally blocks so threads
 * do not outlive their test.
 */
package com.huawei.iccp.monitor.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.huawei.iccp.monitor.thread.common.IMonitorExceptionHandler;
import com.huawei.iccp.monitor.thread.common.ThreadProperty;
import com.huawei.iccp.monitor.thread.filter.JettyThreadFilter;
import com.huawei.iccp.monitor.thread.filter.ThreadFilter;
import com.huawei.iccp.monitor.thread.pool.ScheduledExecutorServiceMonitor;
import com.huawei.iccp.monitor.thread.pool.ThreadPoolExecutorMonitor;
import com.huawei.iccp.monitor.thread.resident.RepairActions;
import com.huawei.iccp.monitor.thread.resident.ResidentThreadService;
import com.huawei.iccp.monitor.thread.resident.WatchDogService;
import com.huawei.iccp.monitor.thread.temporary.TemporaryThreadService;
import com.huawei.iccp.util.IccpTestEnv.LogCapture;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

/**
 * Thread timeout monitoring of the monitored executors, the two servlet filters in Jetty, the
 * resident thread restart, the watchdog and the temporary pool (timeouts of 1 s, tasks of 2.5 s).
 */
public class ThreadMonitorTest
{
    /**
     * Logger whose lines contain "timeout thread:" and the thread name when a filter or the
     * temporary pool reports a timeout.
     */
    private static final String HANDLER_LOG = "com.huawei.iccp.monitor.thread.common.ThreadMonitorExceptionHandler";

    /** Keeps the names of the threads reported as timed out. */
    static class RecordingHandler implements IMonitorExceptionHandler
    {
        /**
         * A concurrent set, because monitor threads add names while the test thread reads them.
         */
        final Set<String> names = ConcurrentHashMap.newKeySet();

        @Override
        public void handle(Map<Thread, ThreadProperty> timeoutThreadMap, int timeoutNum, float timeoutRatio)
        {
            for (Thread t : timeoutThreadMap.keySet())
            {
                names.add(t.getName());
            }
        }

        /**
         * Polls every 50 ms until the name appears or ms passes, then checks once more.
         */
        boolean waitFor(String name, long ms) throws InterruptedException
        {
            long end = System.currentTimeMillis() + ms;
            while (!names.contains(name) && System.currentTimeMillis() < end)
            {
                Thread.sleep(50);
            }
            return names.contains(name);
        }
    }

    /** Sleeps ms and records the thread it ran on. */
    static class Sleeper implements Runnable
    {
        final long ms;

        /**
         * Volatile, because the worker writes it and the test thread reads it after done.
         */
        volatile String thread;

        final CountDownLatch done = new CountDownLatch(1);

        Sleeper(long ms)
        {
            this.ms = ms;
        }

        @Override
        public void run()
        {
            thread = Thread.currentThread().getName();
            try
            {
                Thread.sleep(ms);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            // Counted down even after an interrupt, so waiting tests are never stuck on the latch.
            done.countDown();
        }
    }

    @Test(timeout = 20000)
    public void executorsReportTheTaskThatOverrunsItsTimeout() throws Exception
    {
        RecordingHandler poolHandler = new RecordingHandler();
        ThreadPoolExecutorMonitor pool = new ThreadPoolExecutorMonitor(2, 2, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), 1, poolHandler);
        RecordingHandler schedHandler = new RecordingHandler();
        ScheduledExecutorServiceMonitor sched = new ScheduledExecutorServiceMonitor(1, 1, schedHandler);
        try
        {
            Sleeper quick = new Sleeper(10);
            Sleeper slow = new Sleeper(2500);
            Sleeper scheduled = new Sleeper(2500);
            // The quick task completes before the slow one is submitted.
            pool.execute(quick);
            assertTrue(quick.done.await(5, TimeUnit.SECONDS));
            pool.execute(slow);
            sched.schedule(scheduled, 10, TimeUnit.MILLISECONDS);
            assertTrue(slow.done.await(5, TimeUnit.SECONDS));
            assertTrue(scheduled.done.await(5, TimeUnit.SECONDS));
            // Both handlers are checked only after the tasks end, by which time the one-second
            // timeout has long passed.
            assertTrue(poolHandler.names.contains(slow.thread));
            assertTrue(schedHandler.names.contains(scheduled.thread));
            // the quick task ran on the other worker, which never overran
            assertNotSame(quick.thread, slow.thread);
            assertFalse(poolHandler.names.contains(quick.thread));
        }
        finally
        {
            // shutdownNow interrupts the workers, which the Sleeper ends on, so no task outlives
            // the test.
            pool.shutdownNow();
            sched.shutdownNow();
        }
    }

    public static class SlowServlet extends HttpServlet
    {
        static final Map<String, String> THREADS = new ConcurrentHashMap<String, String>();

        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
        {
            THREADS.put(req.getServletPath() + req.getPathInfo(), Thread.currentThread().getName());
            try
            {
                // 2.5 s, well over the one-second timeout both filters are given.
                Thread.sleep(2500);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            resp.getWriter().print("done");
        }
    }

    @Test(timeout = 20000)
    public void servletFiltersReportALongRequestInJetty() throws Exception
    {
        LogCapture log = new LogCapture(HANDLER_LOG);
        Server server = new Server();
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port, read back from the connector once the server
        // has started.
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler ctx = new ServletContextHandler();
        FilterHolder jetty = new FilterHolder(JettyThreadFilter.class);
        jetty.setInitParameter("poolSize", "10");
        jetty.setInitParameter("timeout", "1");
        FilterHolder plain = new FilterHolder(ThreadFilter.class);
        plain.setInitParameter("poolSize", "10");
        plain.setInitParameter("timeout", "1");
        ctx.addFilter(jetty, "/a/*", EnumSet.of(DispatcherType.REQUEST));
        ctx.addFilter(plain, "/b/*", EnumSet.of(DispatcherType.REQUEST));
        ctx.addServlet(new ServletHolder(new SlowServlet()), "/*");
        server.setHandler(ctx);
        server.start();
        try
        {
            final String base = "http://127.0.0.1:" + connector.getLocalPort();
            // The /b request runs on its own thread so both slow requests are in flight at once.
            Thread other = new Thread(() -> get(base + "/b/slow"));
            other.start();
            assertEquals(200, get(base + "/a/slow"));
            other.join(5000);
            // one slow request of ten threads is 10 %, under the 30 % that ends the process
            assertTrue(log.contains("timeout thread:" + SlowServlet.THREADS.get("/a/slow")));
            assertTrue(log.contains("timeout thread:" + SlowServlet.THREADS.get("/b/slow")));
        }
        finally
        {
            server.stop();
            log.close();
        }
    }

    /**
     * Reads the whole body, so it returns only once the response is complete; any I/O error gives
     * -1.
     */
    private static int get(String url)
    {
        try
        {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setReadTimeout(10000);
            try (InputStream in = c.getInputStream())
            {
                in.readAllBytes();
            }
            return c.getResponseCode();
        }
        catch (IOException e)
        {
            return -1;
        }
    }

    @Test(timeout = 20000)
    public void residentThreadIsRestartedAfterItDies() throws Exception
    {
        final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch second = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        Runnable resident = () -> {
            // the first run ends at once (the thread dies); the second stays until released
            if (runs.incrementAndGet() > 1)
            {
                second.countDown();
                try
                {
                    release.await();
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            }
        };
        ResidentThreadService service = ResidentThreadService.getInstance();
        // submit returns the thread of the first run, which ends at once.
        Thread first = service.submit("iccp-test-resident", resident);
        try
        {
            // A second run can only happen on a thread the service started after the first one
            // died.
            assertTrue(second.await(10, TimeUnit.SECONDS));
            assertFalse(first.isAlive());
        }
        finally
        {
            // Releases the second run before cancelling, so its thread can finish.
            release.countDown();
            service.cancel("iccp-test-resident");
        }
    }

    @Test(timeout = 20000)
    public void watchDogAndTemporaryPoolReportOverrunningThreads() throws Exception
    {
        LogCapture log = new LogCapture(HANDLER_LOG, "com.huawei.iccp.monitor.thread.resident.WatchDogService",
                "com.huawei.iccp.monitor.thread.resident.RepairActions");
        try
        {
            final CountDownLatch watched = new CountDownLatch(1);
            // The thread registers itself with the watchdog, then outlasts the one-second limit
            // before stopping the dog.
            Thread dogged = new Thread(() -> {
                WatchDogService.getInstance().startThreadDog(1, new RepairActions(2));
                try
                {
                    Thread.sleep(2500);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
                watched.countDown();
                WatchDogService.getInstance().stopThreadDog();
            }, "iccp-test-watched");
            dogged.start();
            Sleeper temporary = new Sleeper(2500);
            // The temporary task also takes 2.5 s against a one-second timeout.
            assertTrue(TemporaryThreadService.getInstance().submit(temporary, 1));
            assertTrue(watched.await(5, TimeUnit.SECONDS));
            assertTrue(temporary.done.await(5, TimeUnit.SECONDS));
            // The watchdog names the thread it watched, iccp-test-watched, and the repair action
            // logs instead of acting.
            assertTrue(log.contains("Timeoutthreads have been found !  thread name :iccp-test-watched"));
            assertTrue(log.contains("repair action :log only..."));
            assertTrue(log.contains("timeout thread:" + temporary.thread));
        }
        finally
        {
            log.close();
        }
    }
}
