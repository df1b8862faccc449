package com.huawei.examples.iom;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.iccp.monitor.resource.ResourMonitorManager;
import com.huawei.iccp.monitor.thread.common.ThreadProperty;
import com.huawei.iccp.redis.util.RedisPool;
import com.huawei.iom.component.base.alarm.AlarmLanguageEnum;
import com.huawei.iom.component.base.exception.BaseException;
import com.huawei.iom.component.base.monitor.ExceptionThreadHandler;
import com.huawei.iom.component.base.monitor.MonitorUtil;
import com.huawei.iom.component.base.redis.RedisService;
import com.huawei.iom.component.base.security.oauth2.IOAuthRequest;
import com.huawei.iom.component.base.security.oauth2.OAuth2TokenProvider;
import com.huawei.iom.component.base.security.oauth2.RedisOAuth2TokenService;
import com.huawei.iom.component.base.service_config_forbid.ServiceConfigForbidConfiguration;
import com.huawei.iom.component.base.syscfg.OSSLBConfigurationListener;
import com.huawei.iom.component.base.syscfg.SessionSurvivalTimeConfiguration;
import com.huawei.iom.component.base.auditlog.AuditLogProcessor;
import com.huawei.iom.component.base.hmac.HMACEncoder;
import com.huawei.iom.component.base.json.JacksonConverter;
import com.huawei.iom.component.base.json.JsonNullNodeFilter;
import com.huawei.iom.component.base.json.JsonUtil;
import com.huawei.iom.component.base.log4j.ExPatternLayout;
import com.huawei.iom.component.base.log4j.LogFileAppender;
import com.huawei.iom.component.base.pbkdf2.PBKDF2Encoder;
import com.huawei.iom.component.base.util.AppDefUtil;
import com.huawei.iom.component.base.util.DateTimeUtil;
import com.huawei.iom.component.base.util.FileUtil;
import com.huawei.iom.component.base.util.StringUtil;
import com.huawei.iom.component.base.util.ZipUtil;
import com.huawei.iom.component.httpclient.pool.IdleConnectionMonitorThread;
import com.huawei.iom.component.httpclient.pool.PoolConfigBean;
import com.huawei.iom.component.httpclient.pool.conn.CustomHttpClientConnectionManager;
import com.huawei.iom.iocm.dev.data.v1.dto.DeviceInfo;
import com.huawei.iom.iocm.util.FuzzyUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ManagedHttpClientConnection;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.joda.time.DateTime;
import redis.clients.jedis.Jedis;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Example host of the iom components: Jetty 8 on 127.0.0.1 with Spring's DispatcherServlet on the
 * shipped settings (iom/iom-mvc.xml) plus the example's handlers (iom-example/servlet.xml), audit
 * records stored in PostgreSQL, config polling of the cmdb/mtdb rows the example changes, Redis and
 * OAuth2 tokens on the Redis of iom/iom.properties, then the library helpers (JSON, password
 * encoders, LogFileAppender roll-over, utilities, HttpClient pool). Settings (system properties):
 * iom.example.port (0 = any free port), iom.example.jdbcBase, iom.example.dbUser. The log directory
 * and the process whose log level is polled come from the environment (_APP_LOG_DIR, PROCESS_NAME,
 * NODE_ID, PROCESS_SLOT). It rewrites the rows of serviceconfigforbid, logintimeout, the LBINSTANCE
 * row of FUNCTYPE NA and the MT_LOG_LEVEL_APP row of PROCESS_NAME.
 */
public class IomExample
{
    private static final String CONFIG_LOCATIONS = "classpath:iom/iom-mvc.xml classpath:iom-example/servlet.xml";

    private static final String JDBC_BASE = System.getProperty("iom.example.jdbcBase", "jdbc:postgresql://127.0.0.1:5432/");

    private static final String DB_USER = System.getProperty("iom.example.dbUser", "postgres");

    /** the FUNCTYPE of iom.lb.funcType in iom/iom.properties */
    private static final String LB_FUNCTYPE = "NA";

    private static String base;

    public static void main(String[] args) throws Exception
    {
        DOMConfigurator.configure(IomExample.class.getResource("/iom/log4j-iom.xml"));
        int port = Integer.getInteger("iom.example.port", 0);
        PgAuditLogStorage storage = new PgAuditLogStorage(JDBC_BASE + "postgres", DB_USER);
        storage.createTable();
        AuditLogProcessor.setiAuditLogStorage(storage);
        // the platform settings the config polling starts from
        setForbidState("OFF");
        setLoginTimeout(600);
        setLbFloatIp("127.0.0.1");
        setAppLogLevel("INFO");

        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        XmlWebApplicationContext wac = new XmlWebApplicationContext();
        wac.setConfigLocation(CONFIG_LOCATIONS);
        context.addServlet(new ServletHolder(new DispatcherServlet(wac)), "/*");
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + server.getConnectors()[0].getLocalPort();
        try
        {
            System.out.println("== Jetty 8 + DispatcherServlet on " + base + " (" + CONFIG_LOCATIONS + ")");
            mvc(storage);
            polling(wac);
            redis(wac);
            oauth2(wac);
            helpers();
            httpClientPool();
        }
        finally
        {
            server.stop();
            // the resource monitor timer that the iccp monitored executors started
            ResourMonitorManager.getInstance().stopResourceMonitor();
        }
    }

    private static void mvc(PgAuditLogStorage storage) throws Exception
    {
        System.out.println("== handshake: GET /iom/inner/v1/handshake -> " + call("GET", "/iom/inner/v1/handshake", null));

        String device = "{\"deviceInfo\":{\"nodeId\":\"861234567890123\",\"name\":\"meter-1\",\"manufacturerId\":\"acme\","
            + "\"model\":\"m1\",\"protocolType\":\"CoAP\"},\"timeout\":300}";
        String added = call("POST", "/example/devices", device);
        System.out.println("== IoCM DTO AddDeviceDTOGW2Cloud bound and validated: POST /example/devices -> " + added);
        System.out.println("== missing required deviceInfo refused: POST /example/devices -> "
            + call("POST", "/example/devices", "{\"timeout\":300}"));
        System.out.println("== audit log record stored through IAuditLogStorage (PostgreSQL iom_example_audit): "
            + storage.lastRows(1));
        System.out.println("== aspect: the LoggingAspect lines above (Enter/Exit DeviceResource) show nodeId and secret masked");
        System.out.println("== exception as JSON: GET /example/devices/unknown -> " + call("GET", "/example/devices/unknown", null));
    }

    /**
     * Config polling (every 10 s) of the platform tables: the forbid switch, the session timeout, the
     * LB float IP and the log level of this process.
     */
    private static void polling(XmlWebApplicationContext wac) throws Exception
    {
        SessionSurvivalTimeConfiguration session = wac.getBean(SessionSurvivalTimeConfiguration.class);
        OSSLBConfigurationListener lb = wac.getBean("lbConfigurationListener", OSSLBConfigurationListener.class);
        Logger huawei = Logger.getLogger("com.huawei");
        waitFor(() -> null != lb.getAddress());
        System.out.println("== config polling: LOGINTIMEOUT " + session.getTimeout() + " s, LB " + LB_FUNCTYPE + " " + lb.getAddress()
            + ", com.huawei log level " + huawei.getLevel());
        System.out.println("== forbid OFF: PUT /example/devices/config -> " + call("PUT", "/example/devices/config", "{\"a\":1}"));

        setForbidState("ON");
        setLoginTimeout(1200);
        setLbFloatIp("127.0.0.2");
        setAppLogLevel("DEBUG");
        System.out.println("== DB changed: FORBIDSTATE ON, LOGINTIMEOUT 1200, LB float IP 127.0.0.2, MT_LOG_LEVEL_APP DEBUG; waiting for the poll");
        waitFor(() -> 1200 == session.getTimeout() && Level.DEBUG.equals(huawei.getLevel()) && "127.0.0.2".equals(lb.getAddress().getIp()));
        System.out.println("== config polling: LOGINTIMEOUT " + session.getTimeout() + " s, LB " + LB_FUNCTYPE + " " + lb.getAddress()
            + ", com.huawei log level " + huawei.getLevel());
        System.out.println("== forbid ON: PUT /example/devices/config -> " + call("PUT", "/example/devices/config", "{\"a\":2}"));

        setForbidState("OFF");
        setAppLogLevel("INFO");
        ServiceConfigForbidConfiguration forbid = wac.getBean(ServiceConfigForbidConfiguration.class);
        waitFor(() -> !forbid.getForbidState());
        System.out.println("== forbid OFF again: PUT /example/devices/config -> " + call("PUT", "/example/devices/config", "{\"a\":3}"));
    }

    private static void redis(XmlWebApplicationContext wac) throws Exception
    {
        RedisService redis = wac.getBean(RedisService.class);
        String prefix = "iom-example:" + System.nanoTime() + ":";
        redis.set(prefix + "k", "v1");
        System.out.println("== RedisService set/get/exists: " + redis.get(prefix + "k") + " " + redis.exists(prefix + "k"));
        redis.delete(prefix + "k");
        System.out.println("== RedisService after delete: exists " + redis.exists(prefix + "k"));
        redis.incrValue(prefix + "count", 60);
        redis.incrValue(prefix + "count");
        redis.incrValues(prefix + "count", 10, 60);
        System.out.println("== RedisService counter incr, incr, +10 -> getValue (read and delete) " + redis.getValue(prefix + "count")
            + ", then " + redis.getValue(prefix + "count"));
        redis.addToSet(prefix + "set", 60, "a", "b", "a");
        System.out.println("== RedisService set -> getSet (read and delete) " + new TreeSet<>(redis.getSet(prefix + "set")));
        DeviceInfo info = new DeviceInfo();
        info.setNodeId("861234567890123");
        redis.setObjectToRedis(prefix + "json", info);
        redis.setDataExpiredTime(prefix + "json", 2);
        System.out.println("== RedisService object as JSON: " + redis.get(prefix + "json"));
        System.out.println("== RedisService object back: " + redis.getObjectFromRedis(prefix + "json", DeviceInfo.class).getNodeId()
            + ", expiring in 2 s");
        TimeUnit.MILLISECONDS.sleep(2500);
        System.out.println("== RedisService after expiry: exists " + redis.exists(prefix + "json"));
    }

    private static void oauth2(XmlWebApplicationContext wac) throws Exception
    {
        OAuth2TokenProvider provider = wac.getBean(OAuth2TokenProvider.class);
        IOAuthRequest user = new IOAuthRequest()
        {
            @Override
            public String getKey()
            {
                return "alice";
            }

            @Override
            public String getSecret()
            {
                return null;
            }
        };
        OAuth2AccessToken token = provider.createAccessToken(user);
        System.out.println("== OAuth2 create: access " + StringUtil.fuzzyProcessToken(token.getValue()) + ", refresh "
            + StringUtil.fuzzyProcessToken(token.getRefreshToken().getValue()) + ", expires in " + token.getExpiresIn() + " s");
        System.out.println("== OAuth2 get (same token): " + token.getValue().equals(provider.getAccessToken(user).getValue())
            + ", validate -> user " + provider.validateToken(token.getValue()));
        OAuth2AccessToken refreshed = provider.refreshAccessToken(token.getRefreshToken().getValue());
        RedisOAuth2TokenService cache = provider.getRedisOAuth2TokenService();
        Jedis jedis = RedisPool.getInstance().getJedis();
        try
        {
            System.out.println("== OAuth2 refresh: new access " + StringUtil.fuzzyProcessToken(refreshed.getValue())
                + "; the old one cached in Redis for " + jedis.ttl(token.getValue()) + " s, user "
                + cache.readAuthenticationFromRedis(token.getValue()).getName() + ", token "
                + StringUtil.fuzzyProcessToken(cache.readAccessTokenFromRedis(token.getValue()).getValue()));
        }
        finally
        {
            RedisPool.getInstance().closeJedis(jedis);
        }
        System.out.println("== OAuth2 read new token: " + (null != provider.readAccessToken(refreshed.getValue())));
        provider.removeToken(refreshed.getValue());
        System.out.println("== OAuth2 remove: read -> " + provider.readAccessToken(refreshed.getValue()));
        try
        {
            provider.refreshAccessToken(refreshed.getRefreshToken().getValue());
        }
        catch (BaseException e)
        {
            System.out.println("== OAuth2 refresh with the removed refresh token -> " + e.getMessage());
        }
    }

    private interface Condition
    {
        boolean met() throws Exception;
    }

    /**
     * Waits up to 30 s (three poll periods) for the condition.
     */
    private static void waitFor(Condition condition) throws Exception
    {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new IllegalStateException("the config polling did not pick up the change");
            }
            TimeUnit.MILLISECONDS.sleep(500);
        }
    }

    private static void setForbidState(String state) throws SQLException
    {
        update("cmdb", "DELETE FROM serviceconfigforbid");
        update("cmdb", "INSERT INTO serviceconfigforbid (id, forbidstate) VALUES (1, ?)", state);
    }

    private static void setLoginTimeout(int seconds) throws SQLException
    {
        update("cmdb", "DELETE FROM logintimeout");
        update("cmdb", "INSERT INTO logintimeout (id, timeout) VALUES (1, ?)", seconds);
    }

    private static void setLbFloatIp(String ip) throws SQLException
    {
        update("cmdb", "DELETE FROM lbinstance WHERE functype = ?", LB_FUNCTYPE);
        update("cmdb", "INSERT INTO lbinstance (id, functype, instancename, floatipaddr) VALUES (9001, ?, ?, ?)",
            LB_FUNCTYPE, "iom-example", ip);
    }

    private static void setAppLogLevel(String level) throws SQLException
    {
        update("mtdb", "INSERT INTO mt_log_level_app (appname, loglevel) VALUES (?, ?)"
            + " ON CONFLICT (appname) DO UPDATE SET loglevel = EXCLUDED.loglevel", System.getenv("PROCESS_NAME"), level);
    }

    private static void update(String db, String sql, Object... params) throws SQLException
    {
        try (Connection conn = DriverManager.getConnection(JDBC_BASE + db, DB_USER, null);
            PreparedStatement ps = conn.prepareStatement(sql))
        {
            for (int i = 0; i < params.length; i++)
            {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }

    private static void helpers() throws Exception
    {
        DeviceInfo info = new DeviceInfo();
        info.setNodeId("861234567890123");
        info.setName("meter-1");
        ObjectNode node = JsonUtil.convertObject2ObjectNode(info);
        System.out.println("== JsonUtil object -> ObjectNode: name=" + JsonUtil.getJsonValue(node, "name"));
        DeviceInfo back = JsonUtil.convertJsonStringToObject(JsonUtil.convertObject2String(info), DeviceInfo.class);
        System.out.println("== JsonUtil String -> object: " + back);
        ObjectNode update = JsonUtil.createObjectNode();
        update.put("name", "meter-1b");
        update.putNull("model");
        System.out.println("== JsonUtil.updateDiffNode (nulls filtered) -> changed " + JsonUtil.updateDiffNode(update, node, new JsonNullNodeFilter())
            + ", now " + node);
        JacksonConverter.addJackson2ObjectConverter(DeviceInfo.class, n -> {
            DeviceInfo converted = new DeviceInfo();
            converted.setNodeId(n.path("nodeId").asText());
            converted.setName("converted " + n.path("name").asText());
            return converted;
        });
        System.out.println("== JsonUtil.convertObjectNode2Object through the JacksonConverter registry -> "
            + JsonUtil.convertObjectNode2Object(node, DeviceInfo.class));

        HMACEncoder hmac = new HMACEncoder();
        String hmacHash = hmac.encode("s3cret");
        System.out.println("== HMACEncoder: " + hmacHash + " matches s3cret=" + hmac.matches("s3cret", hmacHash)
            + " matches wrong=" + hmac.matches("wrong", hmacHash));
        PBKDF2Encoder pbkdf2 = new PBKDF2Encoder();
        String pbkdf2Hash = pbkdf2.encode("s3cret");
        System.out.println("== PBKDF2Encoder: " + pbkdf2Hash + " matches s3cret=" + pbkdf2.matches("s3cret", pbkdf2Hash)
            + " matches wrong=" + pbkdf2.matches("wrong", pbkdf2Hash));

        rollOver();

        long now0 = System.currentTimeMillis();
        System.out.println("== monitor: ExceptionThreadHandler logs a thread over its timeout (the ERROR lines below); alarm text "
            + AlarmLanguageEnum.ALARM_REASON + " (no locale.conf: English), hourly period " + MonitorUtil.MONITOR_PERIOD_ONEHOUR + " s");
        new ExceptionThreadHandler().handle(Collections.singletonMap(Thread.currentThread(), new ThreadProperty(now0 - 5000, now0 - 1000)),
            1, 1.0f);

        System.out.println("== AppDefUtil: process " + AppDefUtil.getCompleteProcessName() + ", log path " + AppDefUtil.getAppLogPath());
        DateTime now = new DateTime();
        System.out.println("== DateTimeUtil: " + DateTimeUtil.DateTime2String(now) + ", UTC " + DateTimeUtil.UTCDateTimeToStr(now)
            + ", cron " + DateTimeUtil.Date2Cron(now.toDate()));
        System.out.println("== StringUtil/FuzzyUtil: " + StringUtil.fuzzyProcess("13800138000", 3, 2) + " "
            + FuzzyUtil.fuzzyProcessId("0123456789abcdef") + " " + StringUtil.getRandomUUID());
        File dir = Files.createTempDirectory("iom-example").toFile();
        File json = new File(dir, "a.json");
        Files.write(json.toPath(), "{\"name\":\"iom\"}".getBytes(StandardCharsets.UTF_8));
        System.out.println("== FileUtil.loadJSONObjectFile -> " + FileUtil.loadJSONObjectFile(json.getPath()));
        File zip = new File(dir, "a.zip");
        ZipUtil.filesToZip(new File[] {json}, zip);
        System.out.println("== ZipUtil.filesToZip -> " + zip.getName() + " " + zip.length() + " bytes");
    }

    /**
     * A LogFileAppender with a 2 KB limit under <log path>/rollover: 100 lines give several roll-overs,
     * and once 3 .log files exist they are zipped.
     */
    private static void rollOver() throws Exception
    {
        LogFileAppender appender = new LogFileAppender();
        appender.setLayout(new ExPatternLayout("%d{HH:mm:ss,SSS} [%T] %m%n"));
        appender.setOutSysInfo(false);
        appender.setMaximumFileSize(2048);
        appender.setNumFileToCompress("3");
        appender.setMaxBackupIndex("5");
        appender.setLogDirectory("rollover");
        Logger logger = Logger.getLogger("iom.example.rollover");
        logger.setAdditivity(false);
        logger.addAppender(appender);
        for (int i = 0; i < 100; i++)
        {
            logger.warn("roll-over line " + i + " of the LogFileAppender example, padded to fill the file quickly");
            Thread.sleep(10);
        }
        appender.close();
        File dir = new File(AppDefUtil.getAppLogPath(), "rollover");
        String[] names = dir.list();
        Arrays.sort(names);
        System.out.println("== LogFileAppender roll-over in " + dir + ": " + Arrays.toString(names));
    }

    private static void httpClientPool() throws Exception
    {
        PoolConfigBean config = new PoolConfigBean();
        config.setPoolName("example");
        config.setMaxTotalConnection(4);
        config.setMaxConnectionPerRoute(2);
        config.setIdleConnTimeout(200);
        config.setConnMonitorPeriod(300);
        CustomHttpClientConnectionManager manager = new CustomHttpClientConnectionManager(RegistryBuilder
            .<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        manager.setMaxTotal(config.getMaxTotalConnection());
        manager.setDefaultMaxPerRoute(config.getMaxConnectionPerRoute());
        HttpResponseInterceptor track = (response, context) -> manager
            .addConnEntry(HttpClientContext.adapt(context).getConnection(ManagedHttpClientConnection.class));
        IdleConnectionMonitorThread monitor = new IdleConnectionMonitorThread(manager, config);
        monitor.start();
        try (CloseableHttpClient client = HttpClients.custom().setConnectionManager(manager)
            .addInterceptorLast(track).build())
        {
            for (int i = 0; i < 3; i++)
            {
                try (CloseableHttpResponse response = client.execute(new HttpGet(base + "/example/devices")))
                {
                    System.out.println("== HttpClient pool GET /example/devices -> " + response.getStatusLine().getStatusCode()
                        + " " + EntityUtils.toString(response.getEntity())
                        + ", pool " + manager.getTotalStats());
                }
            }
            TimeUnit.MILLISECONDS.sleep(700);
            System.out.println("== after the idle monitor: pool " + manager.getTotalStats());
        }
        finally
        {
            monitor.shutdown();
            monitor.join(2000);
        }
    }

    /**
     * "<status> <body>" of one request to the example server.
     */
    private static String call(String method, String path, String json) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        conn.setRequestMethod(method);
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
        conn.disconnect();
        // the container's own error page (sendError) is shown by its title only
        return status + " " + body.replaceAll("(?s)<html>.*<title>(.*)</title>.*", "(Jetty error page: $1)");
    }
}
