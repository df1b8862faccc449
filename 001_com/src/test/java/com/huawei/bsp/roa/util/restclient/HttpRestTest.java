/*
 * Exercises the http client from RestfulFactory and a directly built HttpsRest against EchoServer
 * instances. Each check compares the echoed text to prove that the method, path, query and body
 * arrived. One shared plain server starts before all tests and stops after them, while the https
 * test runs its own TLS server. The last test checks that a refused connection and a client
 * timeout raise ServiceException with different ids, and that an async call to a refused port
 * delivers no response.
 */
package com.huawei.bsp.roa.util.restclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The REST client from RestfulFactory against a Jetty server on this machine, and its error
 * paths.
 */
public class HttpRestTest {

    /**
     * Shared by all tests; set up once in startServer, so the tests must not stop it.
     */
    private static EchoServer server;

    private static String base;

    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new EchoServer();
        port = server.start(false);
        base = "http://127.0.0.1:" + port;
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static RestfulOptions local(int toPort) {
        RestfulOptions options = new RestfulOptions();
        options.setHost("127.0.0.1");
        options.setPort(toPort);
        return options;
    }

    @Test(timeout = 20000)
    public void verbsAndAsyncGetReachTheServer() throws Exception {
        Restful rest = RestfulFactory.getRestInstance("http");

        RestfulParametes query = new RestfulParametes();
        query.getParamMap().put("name", "a b");
        RestfulResponse rsp = rest.get(base + "/items", query);
        assertEquals(200, rsp.getStatus());
        // The space in "a b" reaches the server form-encoded as "a+b", which EchoServer echoes
        // because the query is present.
        assertEquals("GET /items name=a+b", rsp.getResponseContent());

        RestfulParametes json = new RestfulParametes();
        json.putHttpContextHeader("Content-Type", "application/json");
        // A non-ASCII raw JSON body must come back unchanged, which shows it travels as UTF-8.
        json.setRawData("{\"name\":\"é\"}");
        assertEquals("POST /items {\"name\":\"é\"}", rest.post(base + "/items", json).getResponseContent());

        // a bare path goes to the host and port of the options
        RestfulParametes form = new RestfulParametes();
        form.getParamMap().put("size", "2");
        assertEquals("PUT /items/1 size=2", rest.put("/items/1", form, local(port)).getResponseContent());

        assertEquals("DELETE /items/1 ", rest.delete(base + "/items/1", new RestfulParametes())
                .getResponseContent());

        // The async callback runs on a client thread. The latch makes the test wait for it, and
        // the AtomicReference carries the result across threads.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> content = new AtomicReference<String>();
        rest.asyncGet(base + "/items/async", new RestfulParametes(), new RestfulAsyncCallback() {
            @Override
            public void callback(RestfulResponse response) {
                content.set(response.getStatus() + " " + response.getResponseContent());
                done.countDown();
            }

            @Override
            public void handleExcepion(Throwable e) {
                // An exception is stored as text, so the assertion below shows it instead of just
                // failing the comparison.
                content.set(e.toString());
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("200 GET /items/async ", content.get());
    }

    @Test(timeout = 20000)
    public void httpsClientTrustingTheServerKey() throws Exception {
        EchoServer tls = new EchoServer();
        int tlsPort = tls.start(true);
        // Trust is not blanket. The client trusts only the certificates in the server's own key
        // store, so the handshake succeeds only because the same store is used on both sides.
        SslContextFactory trust = new SslContextFactory();
        trust.setTrustAll(false);
        trust.setKeyStorePath(EchoServer.KEY_STORE);
        trust.setKeyStorePassword(EchoServer.STORE_PASSWORD);
        trust.setTrustStore(EchoServer.KEY_STORE);
        trust.setTrustStorePassword(EchoServer.STORE_PASSWORD);
        trust.setIncludeProtocols("TLSv1.2");
        HttpsRest rest = new HttpsRest(trust);
        RestfulOptions options = new RestfulOptions();
        options.setOption("maxConnectionPerAddr", 2);
        options.setOption("thread", 4);
        options.setOption("ConnectTimeout", 2000);
        options.setOption("idletimeout", 5000);
        options.setOption("responseHeaderSize", 8192);
        options.setOption("requestHeaderSize", 8192);
        options.setOption(RestfulOptions.REST_TIMEOUT, 5000);
        try {
            rest.initHttpRest(options);
            RestfulResponse rsp = rest.get("https://localhost:" + tlsPort + "/secure", new RestfulParametes());
            assertEquals(200, rsp.getStatus());
            assertEquals("GET /secure ", rsp.getResponseContent());
        } finally {
            // The client is stopped here, as well as the TLS server, so its threads do not outlive
            // the test.
            if (rest.client != null) {
                rest.client.stop();
            }
            tls.stop();
        }
    }

    @Test(timeout = 20000)
    public void refusedConnectionAndTimeoutGiveServiceExceptions() throws Exception {
        int closedPort;
        // The socket is bound and closed at once, leaving a port with no listener, so the connect
        // below is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        Restful rest = RestfulFactory.getRestInstance("http");
        try {
            rest.get("/items", new RestfulParametes(), local(closedPort));
            fail("refused connection");
        } catch (ServiceException e) {
            // A refused connection yields the id "framework.client.EXCEPTED", which is different
            // from the timeout id checked next.
            assertEquals("framework.client.EXCEPTED", e.getId());
        }

        RestfulOptions shortWait = local(port);
        // 300 ms against the 2000 ms stall on /slow makes the client time out first.
        shortWait.setOption(RestfulOptions.REST_TIMEOUT, 300);
        long start = System.currentTimeMillis();
        try {
            rest.get("/slow", new RestfulParametes(), shortWait);
            fail("timeout");
        } catch (ServiceException e) {
            assertEquals("framework.client.EXPIRED", e.getId());
        }
        // Under 1900 ms proves the call returned at the timeout instead of waiting out the 2000 ms
        // sleep.
        assertTrue(System.currentTimeMillis() - start < 1900);

        final CountDownLatch failed = new CountDownLatch(1);
        final AtomicReference<Object> got = new AtomicReference<Object>();
        rest.asyncGet("/items", new RestfulParametes(), local(closedPort), new RestfulAsyncCallback() {
            @Override
            public void callback(RestfulResponse response) {
                got.set(response);
                failed.countDown();
            }

            @Override
            public void handleExcepion(Throwable e) {
                failed.countDown();
            }
        });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        // Either callback path releases the latch, but got stays null unless a response was
        // delivered. A response object reaching callback would fail this check.
        assertNull(got.get());
    }
}
