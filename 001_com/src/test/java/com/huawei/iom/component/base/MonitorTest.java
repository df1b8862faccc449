package com.huawei.iom.component.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.iccp.monitor.thread.common.ThreadMonitorService;
import com.huawei.iom.component.base.alarm.AlarmLanguageEnum;
import com.huawei.iom.component.base.monitor.ExceptionInterceptorHandler;
import com.huawei.iom.component.base.monitor.ExceptionThreadHandler;

import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * ExceptionInterceptorHandler in a DispatcherServlet in Jetty 8 on the shipped iom/iom-mvc.xml
 * (ExceptionHandler its first exception resolver; PostgreSQL cmdb/mtdb and Redis of this machine),
 * the iccp thread monitor reporting a thread over its timeout to ExceptionThreadHandler, and the alarm
 * texts in the language of locale.conf. The OutOfMemoryError exit ends the JVM, so the host runs in a
 * child JVM (started with this class's main) and the test checks its exit status and output.
 */
public class MonitorTest
{
    /**
     * Handlers of the test host (no stereotypes: the component scan of iom-context.xml would pick them up,
     * here and in IomMvcTest).
     */
    @RequestMapping("/m")
    public static class Handlers
    {
        @RequestMapping("/ok")
        @ResponseBody
        public String ok()
        {
            return "ok";
        }

        @RequestMapping("/oom")
        @ResponseBody
        public String oom()
        {
            // a real OutOfMemoryError, without filling the heap
            return "length " + new long[Integer.MAX_VALUE].length;
        }

        @RequestMapping("/error")
        @ResponseBody
        public String error()
        {
            // A constructed StackOverflowError, not a real overflow; the test expects 500 for it
            // and expects the process to stay up.
            throw new StackOverflowError("test");
        }
    }

    @Test(timeout = 30000)
    public void outOfMemoryInARequestEndsTheProcessWith0() throws Exception
    {
        File root = Files.createTempDirectory(Paths.get("/tmp"), "iom-monitor").toFile();
        // AppDefUtil keeps the first two segments of OSS_SYSCONF_ROOT: /tmp/<root>/manager/var/agent/locale.conf
        File conf = new File(root, "manager/var/agent/locale.conf");
        conf.getParentFile().mkdirs();
        // zh_CN makes the child print the Chinese alarm text checked in the test.
        Files.write(conf.toPath(), "lang=zh_CN\n".getBytes(StandardCharsets.UTF_8));
        File log = new File(root, "out.txt");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // With the UTF-8 properties the Chinese text reaches out.txt as UTF-8, which is how the
        // file is read back. -Xmx128m keeps the child's heap small.
        ProcessBuilder builder = new ProcessBuilder(java, "-Xmx128m", "-Dfile.encoding=UTF-8", "-Dsun.stdout.encoding=UTF-8",
            "-cp", System.getProperty("java.class.path"), MonitorTest.class.getName())
            .redirectErrorStream(true).redirectOutput(log);
        // The trailing /etc lies past the two segments AppDefUtil keeps, so locale.conf is looked
        // up under root.
        builder.environment().put("OSS_SYSCONF_ROOT", root.getPath() + "/etc");
        Process proc = builder.start();
        try
        {
            // -1 means the child did not end within 25 s, which is inside the 30 s test timeout.
            int exit = proc.waitFor(25, TimeUnit.SECONDS) ? proc.exitValue() : -1;
            String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            // 0 is the interceptor's exit on OutOfMemoryError; 3 would mean main ran to its end.
            assertEquals(out, 0, exit);
            assertTrue(out, out.contains("alarm text: 告警原因"));
            assertTrue(out, out.contains("GET /m/ok -> 200 ok"));
            // an Error other than OutOfMemoryError passes the interceptor and the process stays
            assertTrue(out, out.contains("GET /m/error -> 500 "));
            assertTrue(out, out.contains("java.lang.OutOfMemoryError"));
            assertTrue(out, out.contains("Thread exception and exit the application"));
            // The process exits before the /m/oom call returns, so that line is never printed.
            assertFalse(out, out.contains("GET /m/oom ->"));
        }
        finally
        {
            // Deletes from the file upward, deepest first, because File.delete removes only empty
            // directories.
            proc.destroyForcibly();
            log.delete();
            conf.delete();
            conf.getParentFile().delete();
            conf.getParentFile().getParentFile().delete();
            conf.getParentFile().getParentFile().getParentFile().delete();
            root.delete();
        }
    }

    @Test(timeout = 20000)
    public void timedOutThreadsAreLogged() throws Exception
    {
        // Gives the root logger an appender when it has none, so log4j does not warn that no
        // appenders are configured.
        if (!Logger.getRootLogger().getAllAppenders().hasMoreElements())
        {
            Logger.getRootLogger().addAppender(new org.apache.log4j.varia.NullAppender());
        }
        // no locale.conf in this JVM (no OSS_SYSCONF_ROOT): English
        assertEquals("Alarm Reason", AlarmLanguageEnum.ALARM_REASON.toString());

        // the thread monitor of OSSConfigurationService's executor reporting to ExceptionThreadHandler;
        // the iccp resource monitor calls monitor() once a second (its timer is one per JVM and cannot
        // be restarted once another test stopped it, so the test calls it)
        StringWriter logged = new StringWriter();
        Logger logger = Logger.getLogger(ExceptionThreadHandler.class);
        WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), logged);
        logger.addAppender(appender);
        final CountDownLatch release = new CountDownLatch(1);
        Thread busy = new Thread(() -> {
            try
            {
                release.await();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }, "iom-monitor-busy");
        busy.start();
        try
        {
            // One timed-out thread against the 2 passed here gives timeoutRatio 1 / 2 = 0.5, as
            // asserted below.
            ThreadMonitorService service = new ThreadMonitorService(new ExceptionThreadHandler(), 2);
            // A 1-second timeout: the first monitor() call logs nothing, and after the 1100 ms
            // sleep the thread is over its timeout.
            service.regThreadMonitor(busy, 1);
            service.monitor();
            assertEquals("", logged.toString());
            Thread.sleep(1100);
            service.monitor();
            String text = logged.toString();
            assertTrue(text, text.contains("Thread name:iom-monitor-busy, Id:" + busy.getId()));
            assertTrue(text, text.contains("Thread stack: ") && text.contains("CountDownLatch.await"));
            assertTrue(text, text.contains("timeoutNum:1, timeoutRatio:0.5"));
        }
        finally
        {
            // Releases the busy thread so it ends; the join is bounded so a stuck thread cannot
            // hang the test.
            release.countDown();
            busy.join(5000);
            logger.removeAppender(appender);
        }
    }

    private static Server startHost() throws Exception
    {
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler();
        XmlWebApplicationContext wac = new XmlWebApplicationContext();
        wac.setConfigLocation("classpath:iom/iom-mvc.xml");
        // Registered as a singleton instead of by scan; DispatcherServlet finds its mappings
        // through the class-level @RequestMapping.
        wac.addBeanFactoryPostProcessor(factory -> factory.registerSingleton("handlers", new Handlers()));
        context.addServlet(new ServletHolder(new DispatcherServlet(wac)), "/*");
        server.setHandler(context);
        server.start();
        return server;
    }

    private static String get(String url) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setReadTimeout(10000);
        int status = conn.getResponseCode();
        // As in IomMvcTest.call: the error stream for status 400 and above, and it may be null.
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        String body = "";
        if (null != in)
        {
            try (InputStream stream = in)
            {
                body = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return status + " " + body;
    }

    /**
     * Child JVM: prints the alarm text, starts the host and calls /m/ok, /m/error, then /m/oom. Exits with 3 if the
     * interceptor does not end the process.
     */
    public static void main(String[] args) throws Exception
    {
        // Log4j writes to the console, which the parent redirects to out.txt; the levels keep the
        // output down to warnings and errors.
        org.apache.log4j.BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(org.apache.log4j.Level.WARN);
        Logger.getLogger(ExceptionInterceptorHandler.class).setLevel(org.apache.log4j.Level.ERROR);
        System.out.println("alarm text: " + AlarmLanguageEnum.ALARM_REASON);
        Server server = startHost();
        String base = "http://127.0.0.1:" + server.getConnectors()[0].getLocalPort();
        System.out.println("GET /m/ok -> " + get(base + "/m/ok"));
        System.out.println("GET /m/error -> " + get(base + "/m/error"));
        try
        {
            // Here the interceptor should end the process; the catch only matters when the call
            // fails instead.
            System.out.println("GET /m/oom -> " + get(base + "/m/oom"));
        }
        catch (Exception e)
        {
            System.out.println("GET /m/oom failed: " + e);
        }
        // Gives the exit on the server thread time to complete; reaching the exit below means it
        // did not happen.
        Thread.sleep(2000);
        System.exit(3);
    }
}
