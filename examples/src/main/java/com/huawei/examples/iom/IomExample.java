package com.huawei.examples.iom;

import com.fasterxml.jackson.databind.node.ObjectNode;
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
import java.util.Arrays;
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
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.joda.time.DateTime;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Example host of the iom components: Jetty 8 on 127.0.0.1 with Spring's DispatcherServlet on the
 * shipped settings (iom/iom-mvc.xml) plus the example's handlers (iom-example/servlet.xml), audit
 * records stored in PostgreSQL, then the library helpers (JSON, password encoders, LogFileAppender
 * roll-over, utilities, HttpClient pool). Settings (system properties): iom.example.port (0 = any
 * free port), iom.example.jdbcUrl, iom.example.dbUser. The log directory comes from the environment
 * (_APP_LOG_DIR, PROCESS_NAME, NODE_ID, PROCESS_SLOT).
 */
public class IomExample
{
    private static final String CONFIG_LOCATIONS = "classpath:iom/iom-mvc.xml classpath:iom-example/servlet.xml";

    private static String base;

    public static void main(String[] args) throws Exception
    {
        DOMConfigurator.configure(IomExample.class.getResource("/iom/log4j-iom.xml"));
        int port = Integer.getInteger("iom.example.port", 0);
        PgAuditLogStorage storage = new PgAuditLogStorage(
            System.getProperty("iom.example.jdbcUrl", "jdbc:postgresql://127.0.0.1:5432/postgres"),
            System.getProperty("iom.example.dbUser", "postgres"));
        storage.createTable();
        AuditLogProcessor.setiAuditLogStorage(storage);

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
            helpers();
            httpClientPool();
        }
        finally
        {
            server.stop();
        }
    }

    private static void mvc(PgAuditLogStorage storage) throws Exception
    {
        System.out.println("== handshake: GET /iom/inner/v1/handshake -> " + call("GET", "/iom/inner/v1/handshake", null));

        String device = "{\"deviceInfo\":{\"nodeId\":\"861234567890123\",\"name\":\"meter-1\",\"manufacturerId\":\"acme\","
            + "\"model\":\"m1\",\"protocolType\":\"CoAP\"},\"timeout\":300}";
        String added = call("POST", "/example/devices", device);
        System.out.println("== IoCM DTO AddDeviceDTOGW2Cloud bound and validated: POST /example/devices -> " + added);
        System.out.println("== missing required deviceInfo.nodeId refused: POST /example/devices -> "
            + call("POST", "/example/devices", "{\"deviceInfo\":{\"name\":\"meter-2\"}}"));
        System.out.println("== audit log record stored through IAuditLogStorage (PostgreSQL iom_example_audit): "
            + storage.lastRows(1));
        System.out.println("== aspect: the LoggingAspect lines above (Enter/Exit DeviceResource) show nodeId and secret masked");
        System.out.println("== exception as JSON: GET /example/devices/unknown -> " + call("GET", "/example/devices/unknown", null));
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
