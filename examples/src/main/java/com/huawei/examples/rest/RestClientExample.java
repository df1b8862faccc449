package com.huawei.examples.rest;

import com.huawei.bsp.roa.util.restclient.Restful;
import com.huawei.bsp.roa.util.restclient.RestfulAsyncCallback;
import com.huawei.bsp.roa.util.restclient.RestfulFactory;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.talc.api.AppPoint;
import com.huawei.talc.api.Tracker;
import com.huawei.talc.api.TrackerContext;
import com.huawei.talc.api.TrackerFactory;
import com.huawei.talc.save.filesave.FileSaveHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.server.ssl.SslSelectChannelConnector;
import org.eclipse.jetty.util.ssl.SslContextFactory;

/**
 * REST client example: starts a small Jetty server on free ports of 127.0.0.1 (http and https,
 * answering "METHOD path query|body" and tracking each request with a TALC server tracker), calls it
 * through RestfulFactory.getRestInstance("http") with get, post, put, delete and an async get, and
 * through getRestInstance("https") with a get. With the shipped tracing policy (sample rate 1) the
 * calls write span lines (talc.dat) and SLA lines (metrics.dat) to the talcmon folder, which it
 * prints at the end. An optional argument is the URL of another running server (for example the
 * ROA example's users resource) that the http calls go to instead.
 */
public final class RestClientExample {

    /**
     * Resolved against the working directory, like the path defaults set in main.
     */
    private static final String STORE = "examples/rest/ssl/localhost.jks";

    private RestClientExample() {
    }

    public static void main(String[] args) throws Exception {
        // Only missing settings get these defaults. A value given with -D is kept.
        defaultSetting("APP_ROOT", "examples/rest");
        defaultSetting("TalcLogPath", System.getProperty("java.io.tmpdir") + "/rest-example");
        defaultSetting("APP_NAME", "restexample");
        defaultSetting("PROCESS_NAME", "restexample-1");
        defaultSetting("restclient.ssl.option", "examples/rest/ssl/ssl.client.properties");
        // Created up front; mkdirs leaves an existing folder as it is.
        new File(System.getProperty("TalcLogPath")).mkdirs();
        // Jetty 8 asks JDK 17 for the old peer certificate chain, logs the refusal and goes on
        org.apache.log4j.Logger.getLogger("org.eclipse.jetty.server.ssl.SslCertificates")
                .setLevel(org.apache.log4j.Level.ERROR);

        // Neither connector is given a port, so each binds a free one on start. The real ports can
        // only be read after server.start().
        Server server = new Server();
        SelectChannelConnector http = new SelectChannelConnector();
        http.setHost("127.0.0.1");
        server.addConnector(http);
        SslContextFactory ssl = new SslContextFactory();
        ssl.setKeyStorePath(STORE);
        ssl.setKeyStorePassword("changeit");
        SslSelectChannelConnector https = new SslSelectChannelConnector(ssl);
        https.setHost("127.0.0.1");
        server.addConnector(https);
        server.setHandler(new TracedEchoHandler());
        server.start();
        // An argument redirects only the calls made through base. The https call and the
        // black-listed call always go to this server.
        String base = args.length > 0 ? args[0] : "http://127.0.0.1:" + http.getLocalPort() + "/items";
        System.out.println("server: http port " + http.getLocalPort() + ", https port " + https.getLocalPort());

        try {
            Restful rest = RestfulFactory.getRestInstance("http");
            RestfulParametes query = new RestfulParametes();
            // Sent as a query string, so the echo answers with it.
            query.getParamMap().put("name", "first item");
            print("GET", rest.get(base, query));

            RestfulParametes json = new RestfulParametes();
            json.putHttpContextHeader("Content-Type", "application/json");
            // No query string here, so the echo answers with this body.
            json.setRawData("{\"id\":\"2\",\"name\":\"bob\",\"age\":41}");
            print("POST", rest.post(base, json));

            RestfulParametes form = new RestfulParametes();
            form.getParamMap().put("name", "carol");
            print("PUT", rest.put(base + "/2", form));

            print("DELETE", rest.delete(base + "/1", new RestfulParametes()));

            // Both the success path and the failure path count down, so the wait ends early either
            // way.
            final CountDownLatch done = new CountDownLatch(1);
            rest.asyncGet(base + "/2", new RestfulParametes(), new RestfulAsyncCallback() {
                @Override
                public void callback(RestfulResponse response) {
                    print("async GET", response);
                    done.countDown();
                }

                @Override
                public void handleExcepion(Throwable e) {
                    System.out.println("async GET failed: " + e);
                    done.countDown();
                }
            });
            // The result of await is ignored, so a callback that never comes only costs 10 s.
            done.await(10, TimeUnit.SECONDS);

            Restful secure = RestfulFactory.getRestInstance("https");
            print("https GET", secure.get("https://localhost:" + https.getLocalPort() + "/secure",
                    new RestfulParametes()));

            // Per its label, the tracing policy is expected to leave /blocked paths untraced.
            print("GET (black-listed, not traced)", rest.get("http://127.0.0.1:" + http.getLocalPort()
                    + "/blocked/1", new RestfulParametes()));

            // spans and SLA items are written in batches about every 10 s
            System.out.println("waiting for the talcmon files ...");
            // The files are polled every 500 ms until both have content or 25 s pass. That covers
            // at least two of the roughly 10 s write batches.
            File spans = new File(FileSaveHelper.getInstance().getTalcmonLogFilePath("talc.dat"));
            File sla = new File(FileSaveHelper.getInstance().getTalcmonLogFilePath("metrics.dat"));
            long end = System.currentTimeMillis() + 25000;
            while ((spans.length() == 0 || sla.length() == 0) && System.currentTimeMillis() < end) {
                Thread.sleep(500);
            }
            // One more pause lets a batch that was still being written finish.
            Thread.sleep(500);
            printFile(spans);
            printFile(sla);
        } finally {
            // Stopped in finally, so the ports are released even when a call throws.
            server.stop();
        }
        // the tracing library's sender threads do not end by themselves
        System.exit(0);
    }

    private static void defaultSetting(String key, String value) {
        // Only null counts as missing; an empty value is kept.
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }

    private static void print(String call, RestfulResponse rsp) {
        System.out.println(call + " -> " + rsp.getStatus() + " " + rsp.getResponseContent());
    }

    private static void printFile(File file) throws IOException {
        // A file not yet written counts as zero lines instead of failing the run.
        List<String> lines = file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)
                : java.util.Collections.<String>emptyList();
        System.out.println(file + ": " + lines.size() + " lines");
        for (String line : lines) {
            System.out.println("  " + line);
        }
    }

    /**
     * Answers "METHOD path query|body" and tracks the request as a traced service does: the trace
     * headers of the caller go into a server tracker, which records a server span and an SLA item.
     */
    static final class TracedEchoHandler extends AbstractHandler {
        @Override
        public void handle(String target, Request baseRequest, HttpServletRequest request,
                HttpServletResponse response) throws IOException {
            // The URI carries no query string; the query is echoed separately.
            String path = request.getRequestURI();
            TrackerContext context = new TrackerContext();
            // Missing trace headers give null ids. Sampling is then false, since
            // parseBoolean(null) is false.
            context.setTraceID(request.getHeader("x-trace-id"));
            context.setParentID(request.getHeader("x-parent-id"));
            context.setSpanID(request.getHeader("x-span-id"));
            context.setSampling(Boolean.parseBoolean(request.getHeader("x-sampling")));
            AppPoint point = new AppPoint();
            point.setAppName("itemserver");
            point.setProcessName("itemserver-1");
            point.setMessageIP(request.getLocalAddr());
            point.setMessagePort(request.getLocalPort());
            // The tracker begins before the body is read and ends after the reply is written, so
            // the span covers both.
            Tracker tracker = TrackerFactory.getTrackerManager().createTracker(false);
            tracker.begin(context, point, request.getScheme(), path, path, request.getMethod());

            String body = IOUtils.toString(request.getInputStream(), "UTF-8");
            String query = request.getQueryString();
            response.setContentType("text/plain; charset=UTF-8");
            response.getWriter().print(request.getMethod() + " " + path + " " + (query != null ? query : body));
            // Without this, Jetty would treat the request as unhandled and answer 404.
            baseRequest.setHandled(true);
            // Always recorded as a success with 200, whatever the method or path.
            tracker.end(true, HttpServletResponse.SC_OK);
        }
    }
}
