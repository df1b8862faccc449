/*
 * Starts real ROA server instances and checks them over HTTP from the client side. startInstance
 * builds a temporary runtime root containing roa.inst.properties, which defines four instances:
 * default, guarded with an IP white list, secure over HTTPS, and pooled on the web pool. The root
 * also holds tracker, SSL and URL-auth files and web content, and the APP_ROOT properties are set
 * before the first ROAContextFactory call. Services and filters are added only to the default
 * instance, which the tests reach through call. All tests share this server, so registrations, web
 * apps, session data and SLOW_RUNS persist between them.
 */
package com.huawei.bsp.roa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.bsp.remoteservice.exception.ExceptionArgs;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Asyn;
import com.huawei.bsp.roa.annotation.Async;
import com.huawei.bsp.roa.annotation.Consumes;
import com.huawei.bsp.roa.annotation.DEL;
import com.huawei.bsp.roa.annotation.GET;
import com.huawei.bsp.roa.annotation.POST;
import com.huawei.bsp.roa.annotation.PUT;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.annotation.PathParam;
import com.huawei.bsp.roa.annotation.Produces;
import com.huawei.bsp.roa.annotation.QueryParam;
import com.huawei.bsp.roa.annotation.Target;
import com.huawei.bsp.roa.async.AsyncResponse;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.context.HttpActionContext;
import com.huawei.bsp.roa.exception.DuplicateServiceException;
import com.huawei.bsp.roa.exception.IllegalServiceException;
import com.huawei.bsp.roa.json.CustomTransferHandler;
import com.huawei.bsp.roa.json.JsonConvert;
import com.huawei.bsp.roa.json.util.JsonConvertFactory;
import com.huawei.bsp.roa.exception.WebServerException;
import com.huawei.bsp.roa.server.WebServerManager;
import com.huawei.bsp.roa.server.impl.JettyEmbeddedServer;
import com.huawei.bsp.roa.server.jetty.JettyTaskPool;
import com.huawei.bsp.roa.server.jetty.task.RequestTask;
import com.huawei.bsp.roa.util.Authentication;
import com.huawei.bsp.roa.web.CrossDomainFilter;
import com.huawei.bsp.roa.web.URLAuthFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.ref.Reference;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.security.KeyStore;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.jetty.server.AbstractConnector;
import org.eclipse.jetty.servlet.FilterMapping;
import org.eclipse.jetty.util.thread.ThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ROA server through HTTP: an instance started from a conf file in a temporary runtime root,
 * services registered through ROAContext.
 */
public class RoaServerTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static int port;

    private static int guardedPort;

    private static int securePort;

    private static int pooledPort;

    private static ROAContext context;

    /**
     * Counts entries into MiscService.slow, so a test can check the method ran exactly once after
     * its timeout.
     */
    private static final AtomicInteger SLOW_RUNS = new AtomicInteger();

    @BeforeClass
    public static void startInstance() throws Exception {
        // Adds a NullAppender only when log4j has no appender, which keeps log4j from warning that
        // none is configured.
        if (!org.apache.log4j.Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
            org.apache.log4j.Logger.getRootLogger().addAppender(new org.apache.log4j.varia.NullAppender());
        }
        File root = Files.createTempDirectory("roa-test").toFile();
        File framework = new File(root, "etc/framework");
        framework.mkdirs();
        // One free port is picked for each instance's connector.
        port = freePort();
        guardedPort = freePort();
        securePort = freePort();
        pooledPort = freePort();
        write(new File(framework, "roa.inst.properties"),
            "default.connector.http.type=http\n" + "default.connector.http.port=" + port + "\n"
                + "default.connector.http.maxAcceptor=1\n" + "default.header.t.name=X-Test\n"
                + "default.header.t.value=on\n" + "default.header.t.excludeUrls=/rest/t/misc/who\n"
                + "guarded.connector.http.type=http\n" + "guarded.connector.http.port=" + guardedPort + "\n"
                + "guarded.connector.http.maxAcceptor=1\n" + "guarded.property.roa.server.ip.white.list.enable=true\n"
                + "guarded.property.roa.server.ip.white.list=127.0.0.2\n" + "secure.connector.tls.type=https\n"
                + "secure.connector.tls.port=" + securePort + "\n" + "secure.connector.tls.maxAcceptor=1\n"
                + "pooled.connector.http.type=http\n" + "pooled.connector.http.port=" + pooledPort + "\n"
                + "pooled.connector.http.maxAcceptor=1\n" + "pooled.property.oss.roa.useWebPool=true\n"
                + "pooled.property.oss.roa.useWebPool.size=1\n");
        write(new File(framework, "tracker.properties"),
            "roa.tracker.class=" + RecordingTrackerManager.class.getName() + "\n");
        // The same keystore serves the HTTPS connector here and the client's trust store in
        // httpsConnectorServes.
        File keyStore = new File(RoaServerTest.class.getResource("/restclient/localhost.jks").toURI());
        write(new File(framework, "ssl.server.properties"), "ssl.store.path=" + keyStore.getParent()
            + "\nssl.keystore.file=localhost.jks\nssl.keystore.password=changeit\n");
        // Maps /rest/t/items to operation t.items.write, which URLAuthFilter checks against the
        // caller's roles.
        write(new File(framework, "url.auth.xml"),
            "<auth><operation id=\"t.items.write\"><url>/rest/t/items</url></operation></auth>");
        // Copies Jetty's own webdefault.xml into the framework directory, so that web app defaults
        // are present there.
        try (InputStream in = WebAppContext.class.getResourceAsStream("webdefault.xml")) {
            Files.copy(in, new File(framework, "webdefault.xml").toPath());
        }
        write(new File(root, "webapps/app/index.html"), "app index");
        write(new File(root, "webapps/app/js/a.js"), "var a;");
        write(new File(root, "webapps/app/js/b.js"), "var b;");
        write(new File(root, "skin/default/x.css"), "skinned");
        write(new File(root, "common/lib/shared.js"), "shared");
        // A WAR holding only index.html, used to add an archive web app at run time.
        try (JarOutputStream war = new JarOutputStream(new FileOutputStream(new File(root, "webapps/shop.war")))) {
            war.putNextEntry(new JarEntry("index.html"));
            war.write("war index".getBytes(StandardCharsets.UTF_8));
        }
        // All these are set before the first getROAInstance call, which starts a server from this
        // root.
        System.setProperty("APP_ROOT", root.getPath());
        System.setProperty("_APP_LOG_DIR", new File(root, "log").getPath());
        System.setProperty("APP_TMP_DIR", new File(root, "tmp").getPath());
        // Names RoleAuthentication as the class that answers role checks for URLAuthFilter.
        System.setProperty("rao.auth.class", RoleAuthentication.class.getName());

        // Only the default instance gets services and filters. The other instances serve nothing
        // under /rest, so their answers come from the framework itself.
        context = ROAContextFactory.getROAInstance("default");
        context.addRestfulService(new ItemService());
        context.addRestfulService(new MiscService());
        context.addFilter("/rest", new CrossDomainFilter(), "/*", FilterMapping.REQUEST);
        context.addFilter("/rest", new URLAuthFilter(), "/*", FilterMapping.REQUEST);
        // started last: the connection cap is one for all instances and each start sets it
        for (String instance : new String[] {"guarded", "secure", "pooled"}) {
            assertTrue(ROAContextFactory.getROAInstance(instance) != null);
        }
    }

    @AfterClass
    public static void stopInstances() throws Exception {
        WebServerManager.stopServer("guarded");
        WebServerManager.stopServer("secure");
        WebServerManager.stopServer("pooled");
        WebServerManager.stopServer("default");
    }

    /** The instance serves on the conf's port, sets the conf's header per URL, refuses TRACE. */
    @Test(timeout = 20000)
    public void startsFromConfWithHeadersAndRefusesTrace() throws Exception {
        Answer item = call("GET", "/rest/t/items/1", null, null);
        assertEquals(200, item.status);
        assertEquals("on", item.connection.getHeaderField("X-Test"));
        // /rest/t/misc/who is in the header's excludeUrls, so X-Test is absent there.
        assertNull(call("GET", "/rest/t/misc/who", null, null).connection.getHeaderField("X-Test"));
        // TRACE is refused with 405 even though the same path has a GET.
        assertEquals(405, call("TRACE", "/rest/t/items/1", null, null).status);
    }

    /** An instance with the IP white list on answers 403 to a client not in the list. */
    @Test(timeout = 20000)
    public void whiteListRefusesOtherClients() throws Exception {
        assertEquals(403, call(guardedPort, "GET", "/rest/t/items/1", null, null).status);
    }

    /** GET with path and query parameters, POST with a JSON body, PUT with a form, DELETE. */
    @Test(timeout = 20000)
    public void dispatchesTheFourVerbs() throws Exception {
        // upper=true fills the boolean query parameter, giving name ONE. Comparing parsed maps
        // ignores field order.
        assertEquals(json("{\"id\":\"1\",\"name\":\"ONE\"}"), json(call("GET", "/rest/t/items/1?upper=true", null, null)));

        Answer posted = call("POST", "/rest/t/items", "application/json", "{\"id\":\"7\",\"name\":\"seven\"}");
        // The 201 is set by ItemService.add through HttpContext.
        assertEquals(201, posted.status);
        assertEquals(json("{\"id\":\"7\",\"name\":\"seven\"}"), json(posted));

        // The form field name fills rename's @QueryParam("name"), as the renamed item shows.
        Answer put = call("PUT", "/rest/t/items/7", "application/x-www-form-urlencoded", "name=sieben");
        assertEquals(json("{\"id\":\"7\",\"name\":\"sieben\"}"), json(put));

        assertEquals(200, call("DELETE", "/rest/t/items/7", null, null).status);
        // After DELETE, get finds no item and throws its 404 ServiceException.
        assertEquals(404, call("GET", "/rest/t/items/7", null, null).status);
    }

    @Test(timeout = 20000)
    public void serviceExceptionAnswersItsStatusAndJson() throws Exception {
        // Id 404404 is not in the map, so get throws ServiceException with status 404 and the id
        // as its only detail argument.
        Answer answer = call("GET", "/rest/t/items/404404", null, null);
        assertEquals(404, answer.status);
        Map<String, Object> body = json(answer);
        assertEquals("test.item.notfound", body.get("exceptionId"));
        assertEquals("ROA_EXFRAME_EXCEPTION", body.get("exceptionType"));
        assertEquals("404404", ((java.util.List<?>) body.get("detailArgs")).get(0));
    }

    @Test(timeout = 20000)
    public void unknownPathAnswers404Json() throws Exception {
        Answer answer = call("GET", "/rest/t/nothing", null, null);
        assertEquals(404, answer.status);
        // An unmatched path answers with the framework's JSON error, not a servlet container page.
        assertTrue(answer.connection.getContentType().startsWith("application/json"));
        assertEquals("com.huawei.bsp.roa.http.404", json(answer).get("exceptionId"));
    }

    @Test(timeout = 20000)
    public void unregisteredServiceIsNotFound() throws Exception {
        TempService temp = new TempService();
        context.addRestfulService(temp);
        assertEquals("here", call("GET", "/rest/t/temp", null, null).body);
        context.removeRestfulService(temp);
        // Removal takes effect at once: the same path now answers 404.
        assertEquals(404, call("GET", "/rest/t/temp", null, null).status);
    }

    @Test(timeout = 20000)
    public void badJsonBodyAnswersExceptionJson() throws Exception {
        // The truncated JSON fails body conversion, so add never receives an item. The answer is a
        // 500 carrying the framework's exception type.
        Answer answer = call("POST", "/rest/t/items", "application/json", "{\"id\":");
        assertEquals(500, answer.status);
        assertEquals("ROA_EXFRAME_EXCEPTION", json(answer).get("exceptionType"));
    }

    @Test(timeout = 20000)
    public void serviceRegisteredTwiceIsRefused() throws Exception {
        try {
            // A second ItemService uses the same /t/items path as the one registered in
            // startInstance.
            context.addRestfulService(new ItemService());
            fail("registered twice");
        } catch (DuplicateServiceException e) {
            assertTrue(e.getMessage().contains("/t/items"));
        }
    }

    @Test(timeout = 20000)
    public void serviceWithoutVerbIsRefused() throws Exception {
        try {
            context.addRestfulService(new NoVerbService());
            fail("registered without a verb");
        } catch (IllegalServiceException e) {
            // A refused service leaves nothing registered under its path.
            assertEquals(404, call("GET", "/rest/t/noverb", null, null).status);
        }
    }

    /** AsyncResponse resumed from another thread, its timeout handler, and an @Asyn method. */
    @Test(timeout = 20000)
    public void asyncAnswers() throws Exception {
        // later returns at once, and a new thread resumes the response with the item within the
        // 5000 ms limit.
        assertEquals(json("{\"id\":\"1\",\"name\":\"one\"}"), json(call("GET", "/rest/t/misc/later", null, null)));
        // stuck never resumes on its own. After 300 ms its timeout handler resumes with text, so
        // the answer is 200 rather than an error.
        Answer late = call("GET", "/rest/t/misc/stuck", null, null);
        assertEquals(200, late.status);
        assertEquals("timed out", late.body);
        assertEquals("continued", call("GET", "/rest/t/misc/cont", null, null).body);
    }

    /** An @Asyn method past its timeout answers 408 and runs once. */
    @Test(timeout = 20000)
    public void asynTimeoutAnswers408Once() throws Exception {
        // slow sleeps 800 ms against a 300 ms limit, so the client gets 408 while the method is
        // still running.
        Answer answer = call("GET", "/rest/t/misc/slow", null, null);
        assertEquals(408, answer.status);
        assertEquals("com.huawei.bsp.roa.http.408", json(answer).get("exceptionId"));
        // Waits past the 800 ms sleep, so a second run would have shown up in SLOW_RUNS by now.
        Thread.sleep(1500);
        assertEquals(1, SLOW_RUNS.get());
    }

    /** The JSON convert API with a transfer handler registered for one class. */
    @Test(timeout = 20000)
    public void jsonConvertUsesTransferHandlers() throws Exception {
        JsonConvert convert = JsonConvertFactory.getRestJsonConvert();
        Item item = (Item) convert.convertAsObject(convert.convertAsString(new Item("3", "three")), Item.class);
        assertEquals("three", item.getName());

        // The handler is added through the extended convert. The assertions show that the plain
        // convert from getRestJsonConvert uses it afterwards.
        JsonConvertFactory.getRestJsonConvertExt().addTransferHandler(Money.class, new MoneyHandler());
        assertEquals("\"5 EUR\"", convert.convertAsString(new Money(5)));
        // decode keeps only the digits, so "6 EUR" gives 6.
        assertEquals(6, ((Money) convert.convertAsObject("\"6 EUR\"", Money.class)).euros);
    }

    /** HttpActionContext gives the request of the calling thread. */
    @Test(timeout = 20000)
    public void actionContextGivesCurrentRequest() throws Exception {
        assertEquals("tester", call("GET", "/rest/t/misc/who", null, null, "X-Who", "tester").body);
    }

    /** The TrackerManager named in tracker.properties tracks each dispatched request. */
    @Test(timeout = 20000)
    public void trackerFromPropertiesSeesRequests() throws Exception {
        // x-trace-id supplies the trace ID that the tracker records.
        call("GET", "/rest/t/items/1", null, null, "x-trace-id", "trace-42");
        assertTrue(RecordingTrackerManager.RECORDS.toString(),
            RecordingTrackerManager.RECORDS.contains("trace-42 /t/items/{id} /t/items/1 true"));
    }

    /** A webapp directory and a WAR added at run time, skins, the common pool, removal. */
    @Test(timeout = 20000)
    public void webappsAddedAndRemovedAtRunTime() throws Exception {
        // The third argument is a path under the runtime root, either a directory or a WAR.
        context.addWebApp("/app", "app", "webapps/app");
        context.addWebApp("/war", "war", "webapps/shop.war");
        // Registers root/common, so its lib/shared.js is served under a web app's /lib.
        context.registerCommonResource("common");
        // Deployment is not immediate, so awaitOk polls for up to 10 s until a 200 arrives.
        assertEquals("app index", awaitOk("/app/index.html").body);
        assertEquals("war index", awaitOk("/war/index.html").body);
        // /themes/default/ maps onto skin/default under the runtime root.
        assertEquals("skinned", call("GET", "/app/themes/default/x.css", null, null).body);
        assertEquals("shared", call("GET", "/app/lib/shared.js", null, null).body);

        context.removeWebApp("/app");
        assertEquals(404, call("GET", "/app/index.html", null, null).status);
    }

    @Test(timeout = 20000)
    public void missingWarIsRefused() throws Exception {
        try {
            // No such archive exists under webapps, and the error message must name it.
            context.addWebApp("/gone", "gone", "webapps/gone.war");
            fail("added a missing war");
        } catch (WebServerException e) {
            assertTrue(e.getMessage().contains("gone.war"));
        }
    }

    /** The combo servlet joins a webapp's JS files; the batch REST GET answers path -> result. */
    @Test(timeout = 20000)
    public void comboJoinsFilesAndBatchesRestGets() throws Exception {
        // A second web app on the same directory, so its combo servlet can be addressed
        // separately.
        context.addWebApp("/combo", "combo", "webapps/app");
        awaitOk("/combo/index.html");
        // The web app's combo servlet takes file names relative to js as query keys and joins the
        // files. Whitespace is removed before comparing, so only the joined content counts.
        assertEquals("vara;varb;", call("GET", "/combo/combo/js?a.js&b.js", null, null).body.replaceAll("\\s", ""));
        // /fw/combo takes full paths, each including its web app's context.
        assertEquals("vara;varb;",
            call("GET", "/fw/combo?/combo/js/a.js&/combo/js/b.js", null, null).body.replaceAll("\\s", ""));

        // Each query key is a REST path and its value is that path's URL-encoded query:
        // upper%3Dtrue becomes upper=true. Results are keyed by the path without /rest, and a path
        // with no service maps to an empty string.
        Map<String, Object> batch = json(call("GET", "/fw/comborest?/rest/t/items/1=upper%3Dtrue&/rest/t/none=", null, null));
        assertEquals(json("{\"id\":\"1\",\"name\":\"ONE\"}"), batch.get("/t/items/1"));
        assertEquals("", batch.get("/t/none"));
    }

    /** CrossDomainFilter wants the session's random from browser requests other than GET. */
    @Test(timeout = 20000)
    public void crossDomainFilterRefusesForeignOrigin() throws Exception {
        // A PUT flagged as coming from a browser but carrying no roarand is refused.
        assertEquals(403, call("PUT", "/rest/t/items/1", "application/x-www-form-urlencoded", "name=x",
            "from-browser-flag", "true").status);
        // rand stores a fresh value in the session, and all requests share one session here, so
        // sending it back as roarand lets the PUT through. name=one puts back the original name,
        // which other tests expect.
        String rand = call("GET", "/rest/t/misc/rand", null, null).body;
        assertEquals(200, call("PUT", "/rest/t/items/1", "application/x-www-form-urlencoded", "name=one",
            "from-browser-flag", "true", "roarand", rand).status);
    }

    /** URLAuthFilter checks the roles against the operations url.auth.xml gives the URL. */
    @Test(timeout = 20000)
    public void urlAuthFilterRefusesUnauthorisedRole() throws Exception {
        // With x-reqfrom er, the roles decide: guest fails the t.items.write check and admin
        // passes. /rest/t/misc/who has no entry in url.auth.xml, so guest is allowed there.
        assertEquals(403, call("GET", "/rest/t/items/1", null, null, "x-reqfrom", "er", "x-user-roles", "guest").status);
        assertEquals(200, call("GET", "/rest/t/items/1", null, null, "x-reqfrom", "er", "x-user-roles", "admin").status);
        assertEquals(200, call("GET", "/rest/t/misc/who", null, null, "x-reqfrom", "er", "x-user-roles", "guest").status);
    }

    /** An HTTPS connector built from the conf and ssl.server.properties. */
    @Test(timeout = 20000)
    public void httpsConnectorServes() throws Exception {
        KeyStore trusted = KeyStore.getInstance("JKS");
        try (InputStream in = RoaServerTest.class.getResourceAsStream("/restclient/localhost.jks")) {
            trusted.load(in, "changeit".toCharArray());
        }
        // Trusts only the certificate in the test keystore, and the hostname check accepts only
        // localhost.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://localhost:" + securePort
            + "/rest/t/items/1").openConnection();
        connection.setSSLSocketFactory(ssl.getSocketFactory());
        connection.setHostnameVerifier((host, session) -> "localhost".equals(host));
        connection.setReadTimeout(10000);
        // The answer is 404 because the secure instance has no services. The JSON body shows the
        // request reached the framework over TLS.
        assertEquals(404, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("application/json"));
    }

    /**
     * Header-first dispatch on the web pool, a request task the pool refuses still answered,
     * and the pool's cap on open connections (here 1).
     */
    @Test(timeout = 20000)
    public void webPoolServesAndCapsConnections() throws Exception {
        // Takes the pooled instance's first connector in order to swap its thread pool.
        AbstractConnector connector = (AbstractConnector) ((JettyEmbeddedServer) WebServerManager
            .getWebServer("pooled")).getServer().getConnectors()[0];
        ThreadPool threadPool = connector.getServer().getThreadPool();
        AtomicBoolean refuse = new AtomicBoolean(true);
        // Every call goes to the real pool except the first dispatch of a RequestTask, which is
        // refused once. getAndSet then leaves refuse false, so later dispatches go through.
        connector.setThreadPool((ThreadPool) Proxy.newProxyInstance(ThreadPool.class.getClassLoader(),
            new Class<?>[] {ThreadPool.class}, (proxy, method, args) -> "dispatch".equals(method.getName())
                && args[0] instanceof RequestTask && refuse.getAndSet(false) ? false : method.invoke(threadPool, args)));
        try {
            // The answer still arrives even though the pool refused the request task. refuse being
            // false confirms that the refusal happened.
            assertEquals("HTTP/1.1 404 not exist rest service", rawGet(pooledPort));
            assertFalse(refuse.get());
        } finally {
            // Clears the proxy even if the assertions fail.
            connector.setThreadPool(null);
        }
        // the server counts the closed connection down a moment after the answer
        Thread.sleep(300);
        // These two open connections fill the cap of one, so the next raw GET is closed without an
        // answer.
        try (Socket first = new Socket("127.0.0.1", pooledPort); Socket second = new Socket("127.0.0.1", pooledPort)) {
            Thread.sleep(300);
            assertEquals("", rawGet(pooledPort));
        }
        // Once both sockets are closed the count drops again. Polls for up to 5 s until the server
        // answers.
        long until = System.currentTimeMillis() + 5000;
        String answer = "";
        while (answer.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            answer = rawGet(pooledPort);
        }
        assertEquals("HTTP/1.1 404 not exist rest service", answer);
    }

    /**
     * @return the status line of an HTTP/1.0 GET, or "" when the connection is closed unanswered
     */
    private static String rawGet(int toPort) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", toPort)) {
            socket.setSoTimeout(5000);
            // An HTTP/1.0 request makes the server close the connection after answering, so
            // reading to end of stream ends.
            socket.getOutputStream().write("GET /rest/t/items/1 HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            socket.getInputStream().transferTo(bytes);
            String text = bytes.toString(StandardCharsets.ISO_8859_1);
            // Keeps only the status line, up to the first CRLF.
            return text.isEmpty() ? "" : text.substring(0, text.indexOf("\r\n"));
        } catch (SocketException e) {
            // A reset connection also counts as unanswered.
            return "";
        }
    }

    /** Without roa.enable.session all requests share one session and no cookie is sent. */
    @Test(timeout = 20000)
    public void requestsShareOneSession() throws Exception {
        Answer first = call("GET", "/rest/t/misc/rand", null, null);
        // No cookie is set, yet session reads the value that rand stored, so both requests used
        // one server-side session.
        assertNull(first.connection.getHeaderField("Set-Cookie"));
        assertEquals(first.body, call("GET", "/rest/t/misc/session", null, null).body);
    }

    /** The default instance's pool refuses work while the heap is over the detector's threshold. */
    @Test(timeout = 20000)
    public void heapOverThresholdRefusesWork() throws Exception {
        // The default instance's pool is a JettyTaskPool, whose dispatch returns false when it
        // refuses work.
        JettyTaskPool pool = (JettyTaskPool) ((JettyEmbeddedServer) WebServerManager.getWebServer("default"))
            .getServer().getThreadPool();
        // Uses the first heap pool that supports a usage threshold. Its original threshold is
        // restored in finally.
        MemoryPoolMXBean old = ManagementFactory.getMemoryPoolMXBeans().stream()
            .filter(p -> p.getType() == MemoryType.HEAP && p.isUsageThresholdSupported()).findFirst().get();
        long threshold = old.getUsageThreshold();
        try {
            System.gc();
            // Sets the threshold 32 << 20 bytes (33,554,432) above current use. The 64 << 20 byte
            // allocation, twice that amount, then crosses it.
            old.setUsageThreshold(old.getUsage().getUsed() + (32 << 20));
            byte[] ballast = new byte[64 << 20];
            System.gc();
            // Polls until the pool starts refusing, which means the detector has seen the
            // crossing.
            while (pool.dispatch(() -> { })) {
                Thread.sleep(100);
            }
            // Keeps the ballast reachable up to here, so it cannot be collected while the loop
            // waits.
            Reference.reachabilityFence(ballast);
            ballast = null;
            System.gc();
            // After the ballast is released and collected, polls until dispatch is accepted again.
            // A normal request must then succeed.
            while (!pool.dispatch(() -> { })) {
                Thread.sleep(100);
            }
        } finally {
            old.setUsageThreshold(threshold);
        }
        assertEquals(200, call("GET", "/rest/t/items/1", null, null).status);
    }

    /**
     * Repeats the GET every 100 ms for up to 10 s until it gets a 200, and returns the last answer
     * whatever its status.
     */
    private static Answer awaitOk(String path) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        Answer answer = call("GET", path, null, null);
        while (answer.status != 200 && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            answer = call("GET", path, null, null);
        }
        return answer;
    }

    /**
     * Parses into a generic map, so comparisons between answers ignore key order.
     */
    private static Map<String, Object> json(String text) throws IOException {
        @SuppressWarnings("unchecked")
        Map<String, Object> map = MAPPER.readValue(text, Map.class);
        return map;
    }

    private static Map<String, Object> json(Answer answer) throws IOException {
        return json(answer.body);
    }

    private static Answer call(String method, String path, String contentType, String body, String... headers)
        throws IOException {
        return call(port, method, path, contentType, body, headers);
    }

    /**
     * Headers are name/value pairs in order, and an unpaired last entry is ignored.
     */
    private static Answer call(int toPort, String method, String path, String contentType, String body,
        String... headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + toPort + path)
            .openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod(method);
        for (int i = 0; i + 1 < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            connection.setDoOutput(true);
            // The content type is sent only when there is a body.
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        Answer answer = new Answer();
        answer.connection = connection;
        answer.status = connection.getResponseCode();
        // HttpURLConnection throws from getInputStream for status 400 and above, so the error
        // stream is read instead. That stream can be null when there is no body.
        InputStream in = answer.status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(bytes);
            }
        }
        answer.body = bytes.toString(StandardCharsets.UTF_8);
        return answer;
    }

    /**
     * Binding port 0 lets the OS pick a free port, which is released for the server to use.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void write(File file, String text) throws IOException {
        // Creates parent directories, so nested paths under the root can be written directly.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private static class Answer {
        HttpURLConnection connection;

        int status;

        String body;
    }

    /**
     * A bean with a no-arg constructor and setters, so the JSON converter can build it from
     * request bodies.
     */
    public static class Item {
        private String id;

        private String name;

        public Item() {
        }

        public Item(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Served as /rest/t/items. It accepts JSON and form bodies and answers JSON.
     */
    @Path("/t/items")
    @Target("testItems")
    @Consumes({"application/json", "application/x-www-form-urlencoded"})
    @Produces("application/json")
    public static class ItemService {
        // A concurrent map, because requests run on server threads.
        private final Map<String, Item> items = new ConcurrentHashMap<String, Item>();

        public ItemService() {
            items.put("1", new Item("1", "one"));
        }

        @GET
        @Path("/{id}")
        public Item get(@PathParam("id") String id, @QueryParam("upper") boolean upper) throws ServiceException {
            Item item = items.get(id);
            if (item == null) {
                // The status becomes the HTTP status, and the id becomes the detailArgs entry of
                // the JSON error.
                throw new ServiceException("test.item.notfound", 404,
                    new ExceptionArgs(null, null, new String[] {id}, null));
            }
            return upper ? new Item(id, item.getName().toUpperCase()) : item;
        }

        @POST
        public Item add(Item item, HttpContext httpContext) {
            items.put(item.getId(), item);
            httpContext.setResponseStatus(201);
            return item;
        }

        @PUT
        @Path("/{id}")
        public Item rename(@PathParam("id") String id, @QueryParam("name") String name) {
            Item item = items.get(id);
            item.setName(name);
            return item;
        }

        @DEL
        @Path("/{id}")
        public Item remove(@PathParam("id") String id) {
            return items.remove(id);
        }
    }

    @Path("/t/misc")
    @Target("testMisc")
    public static class MiscService {
        @GET
        @Path("/later")
        @Async(5000)
        public void later(final AsyncResponse response) {
            // Resumes from a separate thread after the request thread has returned, as @Async
            // allows.
            new Thread(() -> response.resume(new Item("1", "one"))).start();
        }

        @GET
        @Path("/stuck")
        @Async(300)
        public void stuck(AsyncResponse response) {
            // Never resumes on its own, so only the timeout handler answers.
            response.setTimeoutHandler(r -> r.resume("timed out"));
        }

        @GET
        @Path("/cont")
        @Asyn(timeoutMs = 5000)
        public String cont() {
            return "continued";
        }

        @GET
        @Path("/slow")
        @Asyn(timeoutMs = 300)
        public String slow() throws InterruptedException {
            // Counted before the sleep, so a run is recorded even when the 300 ms limit has
            // already passed.
            SLOW_RUNS.incrementAndGet();
            Thread.sleep(800);
            return "late";
        }

        @GET
        @Path("/rand")
        public String rand(HttpContext httpContext) {
            // A fresh hex string from nanoTime on each call, stored in the session as roarand for
            // CrossDomainFilter.
            String rand = Long.toHexString(System.nanoTime());
            httpContext.getHttpServletRequest().getSession().setAttribute("roarand", rand);
            return rand;
        }

        @GET
        @Path("/session")
        public String session(HttpContext httpContext) {
            return (String) httpContext.getHttpServletRequest().getSession().getAttribute("roarand");
        }

        @GET
        @Path("/who")
        public String who() {
            // HttpActionContext finds the current thread's request without it being passed in.
            return new HttpActionContext().getRequest().getHeader("X-Who");
        }
    }

    @Path("/t/temp")
    @Target("testTemp")
    public static class TempService {
        @GET
        public String here() {
            return "here";
        }
    }

    @Path("/t/noverb")
    @Target("testNoVerb")
    public static class NoVerbService {
        /**
         * Has no verb annotation, which is why registration refuses this service.
         */
        public String hello() {
            return "hello";
        }
    }

    public static class RoleAuthentication implements Authentication {
        @Override
        public boolean[] auth(String[] operationIds, String roles) {
            // Gives the same answer for every operation: true only when roles is exactly "admin".
            boolean[] result = new boolean[operationIds.length];
            java.util.Arrays.fill(result, "admin".equals(roles));
            return result;
        }
    }

    /**
     * Converted to and from the JSON string "N EUR" through MoneyHandler.
     */
    public static class Money {
        final int euros;

        Money(int euros) {
            this.euros = euros;
        }
    }

    public static class MoneyHandler implements CustomTransferHandler {
        @Override
        public Object decode(String data, Class<?> clazz, Type type) {
            // Keeps only the digits, so "6 EUR" gives 6. A minus sign would be dropped as well.
            return new Money(Integer.parseInt(data.replaceAll("[^0-9]", "")));
        }

        @Override
        public String encode(Object data) {
            // Returns JSON text including its quotes, so the value is written as a JSON string.
            return "\"" + ((Money) data).euros + " EUR\"";
        }
    }
}
