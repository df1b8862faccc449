package com.huawei.bsp.roa.util.restclient;

import com.huawei.talc.api.AppPoint;
import com.huawei.talc.api.Tracker;
import com.huawei.talc.api.TrackerContext;
import com.huawei.talc.api.TrackerFactory;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
 * Test server on a free port of 127.0.0.1 (http, or https with the test key store). It answers
 * "METHOD path query|body", waits 2 s on paths under /slow, records the trace headers it got per
 * path and tracks each request with a server tracker, as a traced service does.
 */
class EchoServer {

    /**
     * Key store on the test class path. The https server uses it as its key, and HttpRestTest
     * reuses it as the client trust store so that the server certificate is trusted.
     */
    static final String KEY_STORE = EchoServer.class.getResource("/restclient/localhost.jks").getPath();

    static final String STORE_PASSWORD = "changeit";

    /**
     * Keyed by request URI; the value is the trace id and sampling headers joined by '/', with
     * "null" for a missing header. It is a concurrent map because Jetty threads write it while the
     * test thread reads it.
     */
    final Map<String, String> traceHeaders = new ConcurrentHashMap<String, String>();

    private final Server server = new Server();

    int start(boolean https) throws Exception {
        SelectChannelConnector connector;
        if (https) {
            SslContextFactory ssl = new SslContextFactory();
            ssl.setKeyStorePath(KEY_STORE);
            ssl.setKeyStorePassword(STORE_PASSWORD);
            connector = new SslSelectChannelConnector(ssl);
        } else {
            connector = new SelectChannelConnector();
        }
        connector.setHost("127.0.0.1");
        // Port 0 lets the OS choose a free port; getLocalPort, called after start, returns the one
        // actually bound.
        connector.setPort(0);
        server.addConnector(connector);
        server.setHandler(new AbstractHandler() {
            @Override
            public void handle(String target, Request baseRequest, HttpServletRequest request,
                    HttpServletResponse response) throws IOException {
                serve(request, response);
                // Marks the request as answered so Jetty does no further handling of it.
                baseRequest.setHandled(true);
            }
        });
        server.start();
        return connector.getLocalPort();
    }

    void stop() throws Exception {
        server.stop();
    }

    private void serve(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getRequestURI();
        traceHeaders.put(path, request.getHeader("x-trace-id") + "/" + request.getHeader("x-sampling"));

        TrackerContext context = new TrackerContext();
        context.setTraceID(request.getHeader("x-trace-id"));
        context.setParentID(request.getHeader("x-parent-id"));
        context.setSpanID(request.getHeader("x-span-id"));
        context.setSampling(Boolean.parseBoolean(request.getHeader("x-sampling")));
        AppPoint point = new AppPoint();
        point.setAppName("echo");
        point.setProcessName("echo-1");
        point.setMessageIP("127.0.0.1");
        point.setMessagePort(request.getLocalPort());
        Tracker tracker = TrackerFactory.getTrackerManager().createTracker(false);
        // The tracker begins before the /slow delay, so the server span covers the sleep.
        tracker.begin(context, point, request.getScheme(), path, path, request.getMethod());

        if (path.startsWith("/slow")) {
            try {
                // 2000 ms is far longer than the 300 ms client timeout in HttpRestTest, so the
                // client gives up before this answer is written.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the Jetty thread can still see it.
                Thread.currentThread().interrupt();
            }
        }
        String body = IOUtils.toString(request.getInputStream(), "UTF-8");
        String query = request.getQueryString();
        response.setContentType("text/plain; charset=UTF-8");
        // The query wins over the body. GET /items?name=a+b echoes "GET /items name=a+b", and a
        // DELETE with neither echoes "DELETE /items/1 " with a trailing space, because the empty
        // body is printed.
        response.getWriter().print(request.getMethod() + " " + path + " " + (query != null ? query : body));
        tracker.end(true, 200);
    }
}
