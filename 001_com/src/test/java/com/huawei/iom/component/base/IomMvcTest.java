/*
 * Boots Jetty on a free local port with a DispatcherServlet over iom/iom-mvc.xml and
 * iom-test/servlet.xml, and drives it with plain HTTP through call, which answers "status body".
 * Static state links the parts: audit records go through the storage installed in start into
 * STORED, which is cleared before each test; the LoggingAspect's messages accumulate in
 * ASPECT_LOG; and setForbidStateAndTimeout rewrites the cmdb rows that the forbid and session
 * beans follow. Those rows are seeded before the context starts and restored after the test that
 * changes them, and beans are looked up in springContext.
 */
package com.huawei.iom.component.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.iccp.monitor.resource.ResourMonitorManager;
import com.huawei.iom.component.base.auditlog.AuditLog;
import com.huawei.iom.component.base.auditlog.AuditLogCollector;
import com.huawei.iom.component.base.auditlog.AuditLogProcessor;
import com.huawei.iom.component.base.auditlog.AuditLogTypeEnum;
import com.huawei.iom.component.base.auditlog.IOperationTypeEnum;
import com.huawei.iom.component.base.exception.BaseException;
import com.huawei.iom.component.base.interface_log.LoggingAspect;
import com.huawei.iom.component.base.redis.RedisService;
import com.huawei.iom.component.base.security.oauth2.IOAuthRequest;
import com.huawei.iom.component.base.security.oauth2.OAuth2TokenProvider;
import com.huawei.iom.component.base.service_config_forbid.ServiceConfigForbidAnnotation;
import com.huawei.iom.component.base.service_config_forbid.ServiceConfigForbidConfiguration;
import com.huawei.iom.component.base.syscfg.SessionSurvivalTimeConfiguration;
import com.huawei.iom.iocm.common.v1.ExceptionEnumV1;
import com.huawei.iom.iocm.dev.dm.v1.dto.AddDeviceDTOGW2Cloud;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * The shipped iom/iom-mvc.xml in Jetty 8 with Spring's DispatcherServlet
 * (PostgreSQL cmdb/mtdb and Redis of this machine); a test handler named *Resource throws, audits,
 * returns sensitive data and changes configuration.
 */
public class IomMvcTest
{
    private static Server server;

    private static XmlWebApplicationContext springContext;

    private static String base;

    /**
     * Synchronized because records are added on Jetty's request threads and read by the test
     * thread.
     */
    private static final List<String> STORED = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Never cleared, so it holds the aspect's output of every test in the class and the checks
     * only search it.
     */
    private static final StringWriter ASPECT_LOG = new StringWriter();

    /**
     * Handlers of the test, registered as a bean in iom-test/servlet.xml.
     */
    @RequestMapping("/test")
    public static class TestResource
    {
        @RequestMapping(value = "/base", method = RequestMethod.GET)
        public void base()
        {
            // Expected to become 401 with that exception's code and text as JSON.
            throw new BaseException(ExceptionEnumV1.SYS_INVALID_TOKEN);
        }

        @RequestMapping(value = "/plain", method = RequestMethod.GET)
        public void plain()
        {
            // A plain runtime exception; expected to map to the 500 answer.
            throw new IllegalStateException("boom");
        }

        @RequestMapping(value = "/devices", method = RequestMethod.POST)
        @ResponseBody
        public Map<String, String> add(@Valid @RequestBody AddDeviceDTOGW2Cloud body)
        {
            // Starts the audit record for this request with the node id as target; the test
            // expects it in STORED once the answer has come back.
            AuditLogProcessor.initOperationLogObject(OP.ADD, body.getDeviceInfo().getNodeId(), "add");
            // The key password lets the test check that the aspect masks the value in its log
            // while the client still receives it.
            return Collections.singletonMap("password", "p4ssw0rd-value");
        }

        /**
         * Marks the handler that the forbid switch applies to: with the switch ON the call is
         * refused with the maintenance error.
         */
        @ServiceConfigForbidAnnotation
        @RequestMapping(value = "/config", method = RequestMethod.PUT)
        @ResponseBody
        public String configure()
        {
            AuditLogProcessor.setNoAuditLogMark();
            return "configured";
        }

        @RequestMapping(value = "/unaudited", method = RequestMethod.POST)
        @ResponseBody
        public String unaudited()
        {
            // No record is started here, so nothing is expected in STORED.
            return "done";
        }
    }

    private enum OP implements IOperationTypeEnum
    {
        ADD;

        @Override
        public String getLogTypeDesc()
        {
            // This text shows up as the operation type in the stored line, for example
            // operationLog|add device|861234567890123|127.0.0.1.
            return "add device";
        }
    }

    /**
     * The host's part of the audit API: write the record when the request ends.
     */
    public static class AuditInterceptor implements HandlerInterceptor
    {
        @Override
        public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
        {
            // Runs after the answer is written; the record reaches STORED through the storage that
            // start installs.
            new AuditLogCollector().writeAuditLogToDB();
        }
    }

    @BeforeClass
    public static void start() throws Exception
    {
        // Seeded before the context starts, so the configuration beans begin from OFF and 600.
        setForbidStateAndTimeout("OFF", 600);
        Logger aspectLogger = Logger.getLogger(LoggingAspect.class);
        // TRACE so every aspect message reaches the appender; the layout keeps only the message,
        // one per line.
        aspectLogger.setLevel(Level.TRACE);
        aspectLogger.addAppender(new WriterAppender(new PatternLayout("%m%n"), ASPECT_LOG));
        // Each record becomes "type|operation|target|client ip", compared verbatim by the tests.
        AuditLogProcessor.setiAuditLogStorage((AuditLogTypeEnum type, AuditLog log) -> STORED
            .add(type.getLogTypeDesc() + "|" + log.getOperationType() + "|" + log.getTargetObject() + "|" + log.getClientIp()));

        // Port 0: the bound port is read from the connector once started.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler();
        XmlWebApplicationContext wac = new XmlWebApplicationContext();
        // Two locations separated by a space; the second adds the test's beans, TestResource among
        // them.
        wac.setConfigLocation("classpath:iom/iom-mvc.xml classpath:iom-test/servlet.xml");
        DispatcherServlet servlet = new DispatcherServlet(wac);
        context.addServlet(new ServletHolder(servlet), "/*");
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + server.getConnectors()[0].getLocalPort();
        // The DispatcherServlet's own context, where the tests look up the beans under test.
        springContext = (XmlWebApplicationContext) servlet.getWebApplicationContext();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        server.stop();
        ResourMonitorManager.getInstance().stopResourceMonitor();
        // Clears the static storage so later classes don't write into STORED.
        AuditLogProcessor.setiAuditLogStorage(null);
    }

    @Before
    public void clear()
    {
        // Tests compare STORED exactly, so the records of an earlier test must go.
        STORED.clear();
    }

    @Test(timeout = 20000)
    public void handshakeAnswers200WithEmptyBody() throws Exception
    {
        // The body is empty, so the answer is the status and a trailing space.
        assertEquals("200 ", call("GET", "/iom/inner/v1/handshake", null));
    }

    @Test(timeout = 20000)
    public void exceptionsBecomeJsonBodyAndStatus() throws Exception
    {
        assertEquals("401 {\"error_code\":\"100002\",\"error_desc\":\"Invalid access token.\"}", call("GET", "/test/base", null));
        // any other exception: the inner-error code with 500
        assertEquals("500 {\"error_code\":\"50252\",\"error_desc\":\"Internal server error.\"}", call("GET", "/test/plain", null));
        // Spring's own exceptions keep Spring's status: an invalid body is refused with 400
        assertTrue(call("POST", "/test/devices", "{}").startsWith("400 "));
    }

    @Test(timeout = 20000)
    public void auditRecordIsStoredAndAspectMasks() throws Exception
    {
        // The node id 861234567890123 is logged as 861****123, with the first and last three
        // characters kept, and the password value is logged as ****.
        String answer = call("POST", "/test/devices", "{\"deviceInfo\":{\"nodeId\":\"861234567890123\"}}");
        assertEquals("200 {\"password\":\"p4ssw0rd-value\"}", answer);
        assertEquals(Collections.singletonList("operationLog|add device|861234567890123|127.0.0.1"), STORED);
        String logged = ASPECT_LOG.toString();
        assertTrue(logged, logged.contains("\"nodeId\":\"861****123\""));
        assertTrue(logged, logged.contains("{\"password\":\"****\"}"));
        assertFalse(logged, logged.contains("p4ssw0rd-value"));
    }

    @Test(timeout = 20000)
    public void postWithoutRecordStoresNothing() throws Exception
    {
        assertEquals("200 done", call("POST", "/test/unaudited", null));
        assertTrue(STORED.isEmpty());
        // Called outside any request, initOperationLogObject is expected to return null.
        assertNull(AuditLogProcessor.initOperationLogObject(OP.ADD, "x", "outside a request"));
    }

    @Test(timeout = 40000)
    public void forbidSwitchAndSessionTimeoutFollowTheDatabase() throws Exception
    {
        ServiceConfigForbidConfiguration forbid = springContext.getBean(ServiceConfigForbidConfiguration.class);
        SessionSurvivalTimeConfiguration session = springContext.getBean(SessionSurvivalTimeConfiguration.class);
        assertEquals("200 configured", call("PUT", "/test/config", null));
        try
        {
            // The loop waits until both beans have read the new values; the 40 s test timeout
            // bounds it.
            setForbidStateAndTimeout("ON", 1200);
            // polled every 10 s
            while (!forbid.getForbidState() || 1200 != session.getTimeout())
            {
                Thread.sleep(200);
            }
            assertEquals("500 {\"error_code\":\"50001\",\"error_desc\":\"System is being maintained, can not modify the configuration.\"}",
                call("PUT", "/test/config", null));
            // handlers without the annotation are still served
            assertEquals("200 done", call("POST", "/test/unaudited", null));
        }
        finally
        {
            // Restored even on failure, so later tests and the next run start from OFF and 600.
            setForbidStateAndTimeout("OFF", 600);
        }
    }

    @Test(timeout = 20000)
    public void redisServiceOnTheRealRedis() throws Exception
    {
        RedisService redis = springContext.getBean(RedisService.class);
        // A nanoTime suffix keeps the key apart from keys left by other runs.
        String key = "iom-test:" + System.nanoTime();
        redis.set(key, "v");
        assertEquals("v", redis.get(key));
        redis.delete(key);
        assertFalse(redis.exists(key));
        redis.incrValue(key, 60);
        // 1 from incrValue plus 5 from incrValues gives the 6 read below.
        redis.incrValues(key, 5, 60);
        assertEquals("6", redis.getValue(key));
        assertFalse(redis.exists(key));
        // The duplicate a counts once, so the set holds 2 members.
        redis.addToSet(key, 60, "a", "b", "a");
        assertEquals(2, redis.getSet(key).size());
        redis.setObjectToRedisByByte(key, new ArrayList<String>(Collections.singletonList("u")));
        // Expires after 1 s: still readable now, gone after the 1.5 s sleep.
        redis.setDataExpiredTime(key, 1);
        assertEquals(Collections.singletonList("u"), redis.getObjectFromRedisByByte(key));
        Thread.sleep(1500);
        assertNull(redis.getObjectFromRedisByByte(key));
        try
        {
            // Java serialization: a class that is not Serializable is refused
            redis.setObjectToRedisByByte(key, new AuditLog());
            fail();
        }
        catch (BaseException e)
        {
            // The test expects this code when serialization refuses the object.
            assertEquals("50300", e.getExceptionMsg().getError_code());
        }
    }

    @Test(timeout = 20000)
    public void oauth2TokensWithRedisCache() throws Exception
    {
        OAuth2TokenProvider provider = springContext.getBean(OAuth2TokenProvider.class);
        // A request with a fixed key and a null secret.
        IOAuthRequest bob = new IOAuthRequest()
        {
            @Override
            public String getKey()
            {
                return "bob";
            }

            @Override
            public String getSecret()
            {
                return null;
            }
        };
        OAuth2AccessToken token = provider.createAccessToken(bob);
        // A second request for the same key returns the token already issued.
        assertEquals(token.getValue(), provider.getAccessToken(bob).getValue());
        assertEquals("bob", provider.validateToken(token.getValue()));
        // Refreshing issues a new token value.
        OAuth2AccessToken refreshed = provider.refreshAccessToken(token.getRefreshToken().getValue());
        assertNotEquals(token.getValue(), refreshed.getValue());
        // the refresh caches the old token with its authentication in Redis
        assertEquals("bob", provider.getRedisOAuth2TokenService().readAuthenticationFromRedis(token.getValue()).getName());
        assertEquals(token.getValue(), provider.getRedisOAuth2TokenService().readAccessTokenFromRedis(token.getValue()).getValue());
        // Once removed, the token can't be read back and its refresh token is refused with the
        // code checked below.
        provider.removeToken(refreshed.getValue());
        assertNull(provider.readAccessToken(refreshed.getValue()));
        try
        {
            provider.refreshAccessToken(refreshed.getRefreshToken().getValue());
            fail();
        }
        catch (BaseException e)
        {
            assertEquals("50101", e.getExceptionMsg().getError_code());
        }
    }

    /**
     * Replaces every row of serviceconfigforbid and logintimeout in cmdb with a single row, id 1.
     * Host, port and user come from system properties with local defaults; with JDBC's default
     * auto-commit, each statement is visible to the polling beans at once.
     */
    private static void setForbidStateAndTimeout(String state, int timeout) throws Exception
    {
        String url = "jdbc:postgresql://" + System.getProperty("iccp.db.host", "127.0.0.1") + ":"
            + System.getProperty("iccp.db.port", "5432") + "/cmdb";
        try (Connection conn = DriverManager.getConnection(url, System.getProperty("iccp.db.user", "postgres"), null);
            Statement st = conn.createStatement())
        {
            st.executeUpdate("DELETE FROM serviceconfigforbid");
            st.executeUpdate("DELETE FROM logintimeout");
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO serviceconfigforbid (id, forbidstate) VALUES (1, ?)"))
            {
                ps.setString(1, state);
                ps.executeUpdate();
            }
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO logintimeout (id, timeout) VALUES (1, ?)"))
            {
                ps.setInt(1, timeout);
                ps.executeUpdate();
            }
        }
    }

    /**
     * Returns the status code, a space and the body; for 400 and above the body comes from the
     * error stream, which can be null when there is none, giving an empty body.
     */
    private static String call(String method, String path, String json) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        conn.setRequestMethod(method);
        conn.setReadTimeout(10000);
        // Only calls with JSON send a body and a content type; GET and bodyless POST or PUT send
        // none.
        if (null != json)
        {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream())
            {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = conn.getResponseCode();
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
}
