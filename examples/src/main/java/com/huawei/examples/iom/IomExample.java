package com.huawei.examples.iom;

import com.huawei.iccp.monitor.resource.ResourMonitorManager;
import com.huawei.iom.component.base.auditlog.AuditLogProcessor;
import com.huawei.iom.component.base.hmac.HMACEncoder;
import com.huawei.iom.component.base.json.JsonUtil;
import com.huawei.iom.component.base.pbkdf2.PBKDF2Encoder;
import com.huawei.iom.component.base.redis.RedisService;
import com.huawei.iom.component.base.security.oauth2.IOAuthRequest;
import com.huawei.iom.component.base.security.oauth2.OAuth2TokenProvider;
import com.huawei.iom.component.base.service_config_forbid.ServiceConfigForbidConfiguration;
import com.huawei.iom.component.base.util.AppDefUtil;
import com.huawei.iom.component.base.util.StringUtil;
import com.huawei.iom.component.httpclient.pool.IdleConnectionMonitorThread;
import com.huawei.iom.component.httpclient.pool.PoolConfigBean;
import com.huawei.iom.component.httpclient.pool.conn.CustomHttpClientConnectionManager;
import com.huawei.iom.iocm.dev.dm.v1.dto.AddDeviceDTOGW2Cloud;

import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.xml.DOMConfigurator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Example host of the iom components: Jetty 8 on 127.0.0.1 with Spring's DispatcherServlet on the
 * shipped settings (iom/iom-mvc.xml) plus the example's DeviceResource (iom-example/servlet.xml), an
 * audit log storage that prints and the maintenance switch in cmdb that the config polling reads, called
 * through the iom HttpClient pool; then
 * RedisService, OAuth2 tokens and the password encoders. The log directory comes from the environment
 * (_APP_LOG_DIR, PROCESS_NAME, NODE_ID, PROCESS_SLOT); -Diom.example.port=N picks the port (0 = free).
 */
public class IomExample
{
    /**
     * AddDeviceDTOGW2Cloud as JSON, used both as the POST body and, parsed by JsonUtil, as the
     * Redis value; DeviceResource takes nodeId as the audit target and name for the audit text.
     */
    private static final String DEVICE = "{\"deviceInfo\":{\"nodeId\":\"861234567890123\",\"name\":\"meter-1\","
        + "\"manufacturerId\":\"acme\",\"model\":\"m1\",\"protocolType\":\"CoAP\"},\"timeout\":300}";

    /**
     * Assigned once in main after the pool exists; call dereferences it, so no request can be made
     * before that point.
     */
    private static CloseableHttpClient client;

    /**
     * Scheme, host and actual port of the started server, with no trailing slash, so call appends
     * paths that begin with "/".
     */
    private static String base;

    public static void main(String[] args) throws Exception
    {
        // Configured first so the component loggers created later by the Spring context pick up
        // this file.
        DOMConfigurator.configure(IomExample.class.getResource("/iom/log4j-iom.xml"));
        // Set before the server starts, so the audit record written by DeviceResource.addDevice
        // during the POST goes to this lambda and is printed.
        AuditLogProcessor.setiAuditLogStorage((type, log) -> System.out.println("== audit log "
            + type.getLogTypeDesc() + ": " + log.getOperationType() + " " + log.getTargetObject() + " " + log.getOperationResult()));
        // the platform switch the config polling reads: maintenance on (configuration changes forbidden)
        update("DELETE FROM serviceconfigforbid");
        // The DELETE before it leaves exactly one row, id 1 with ON, so a rerun does not collide
        // on the id.
        update("INSERT INTO serviceconfigforbid (id, forbidstate) VALUES (1, ?)", "ON");

        // Integer.getInteger yields 0 when the property is absent or not a number, and port 0 lets
        // the OS choose a free port.
        Server server = new Server(new InetSocketAddress("127.0.0.1", Integer.getInteger("iom.example.port", 0)));
        ServletContextHandler context = new ServletContextHandler();
        XmlWebApplicationContext wac = new XmlWebApplicationContext();
        // Both space-separated locations load into one context, so the example's beans and the
        // shipped iom beans share it and getBean below finds either.
        wac.setConfigLocation("classpath:iom/iom-mvc.xml classpath:iom-example/servlet.xml");
        context.addServlet(new ServletHolder(new DispatcherServlet(wac)), "/*");
        server.setHandler(context);
        server.start();
        // The connector's local port is the bound port, known only after start; with port 0 it
        // differs from the requested value.
        base = "http://127.0.0.1:" + server.getConnectors()[0].getLocalPort();
        CustomHttpClientConnectionManager manager = new CustomHttpClientConnectionManager(RegistryBuilder
            .<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        IdleConnectionMonitorThread monitor = new IdleConnectionMonitorThread(manager, new PoolConfigBean());
        monitor.start();
        client = HttpClients.custom().setConnectionManager(manager).build();
        try
        {
            System.out.println("== handshake: " + call("GET", "/iom/inner/v1/handshake", null));
            System.out.println("== POST /example/devices: " + call("POST", "/example/devices", DEVICE));
            // The body has no deviceInfo, so the response shows how the @Valid check on
            // AddDeviceDTOGW2Cloud reports the missing field.
            System.out.println("== without deviceInfo: " + call("POST", "/example/devices", "{\"timeout\":300}"));
            // getDevice always throws ApplicationRuntimeException, so this response is the error
            // mapping, not a device.
            System.out.println("== GET /example/devices/unknown: " + call("GET", "/example/devices/unknown", null));
            ServiceConfigForbidConfiguration forbid = wac.getBean(ServiceConfigForbidConfiguration.class);
            // the config polling reads the rows 2 s after the start, then every 10 s
            for (int i = 0; i < 60 && !forbid.getForbidState(); i++)
            {
                // 60 rounds of 500 ms cap the wait at 30 s; the loop ends early once the polled
                // state is ON, and if it never is, the PUT is still sent.
                Thread.sleep(500);
            }
            // configure carries ServiceConfigForbidAnnotation, so with the polled state ON this
            // call is refused.
            System.out.println("== polled forbid ON: PUT /example/devices/config: " + call("PUT", "/example/devices/config", "{}"));
            System.out.println("== HttpClient pool: " + manager.getTotalStats());

            RedisService redis = wac.getBean(RedisService.class);
            // Only deviceInfo is stored, so the Redis value is the nested object, not the whole
            // DTO.
            AddDeviceDTOGW2Cloud dto = JsonUtil.convertJsonStringToObject(DEVICE, AddDeviceDTOGW2Cloud.class);
            redis.setObjectToRedis("iom-example:device", dto.getDeviceInfo());
            System.out.println("== RedisService (JsonUtil): " + redis.get("iom-example:device"));
            // Removes the key so nothing from this run remains in Redis.
            redis.delete("iom-example:device");
            OAuth2TokenProvider oauth2 = wac.getBean(OAuth2TokenProvider.class);
            OAuth2AccessToken token = oauth2.createAccessToken(new IOAuthRequest()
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
            });
            // fuzzyProcessToken masks the token before printing; validateToken gets the unmasked
            // value.
            System.out.println("== OAuth2 token " + StringUtil.fuzzyProcessToken(token.getValue()) + ", expires in "
                + token.getExpiresIn() + " s, validates to user " + oauth2.validateToken(token.getValue()));
            String hash = new PBKDF2Encoder().encode("s3cret");
            // The PBKDF2 check uses the same input as the hash, and the HMAC check uses a
            // different input from the one encoded.
            System.out.println("== PBKDF2Encoder: matches s3cret=" + new PBKDF2Encoder().matches("s3cret", hash)
                + ", HMACEncoder: matches wrong=" + new HMACEncoder().matches("wrong", new HMACEncoder().encode("s3cret")));
            System.out.println("== application log in " + AppDefUtil.getAppLogPath());
        }
        finally
        {
            // Runs first in finally so the switch goes back to OFF even when a call above threw.
            update("UPDATE serviceconfigforbid SET forbidstate = ?", "OFF");
            client.close();
            monitor.shutdown();
            server.stop();
            // the resource monitor timer that the iccp monitored executors started
            ResourMonitorManager.getInstance().stopResourceMonitor();
        }
    }

    /**
     * Opens a new cmdb connection for each statement, binds params in order and closes both
     * resources; SQLException reaches main.
     */
    private static void update(String sql, Object... params) throws SQLException
    {
        try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/cmdb", "postgres", null);
            PreparedStatement ps = conn.prepareStatement(sql))
        {
            for (int i = 0; i < params.length; i++)
            {
                // JDBC parameters count from 1, so params[0] binds to the first "?".
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }

    /**
     * "<status> <body>" of one request to the example server; the container's own error page shows by its title.
     */
    private static String call(String method, String path, String json) throws Exception
    {
        // A null json sends no entity, as for the GETs; otherwise the body goes out as
        // application/json.
        try (CloseableHttpResponse response = client.execute(RequestBuilder.create(method).setUri(base + path)
            .setEntity(null == json ? null : new StringEntity(json, ContentType.APPLICATION_JSON)).build()))
        {
            // (?s) lets "." cross line breaks, so an HTML page such as "<html>...<title>Error
            // 404</title>...</html>" becomes "(Jetty error page: Error 404)"; JSON bodies pass
            // unchanged.
            return response.getStatusLine().getStatusCode() + " " + EntityUtils.toString(response.getEntity())
                .replaceAll("(?s)<html>.*<title>(.*)</title>.*", "(Jetty error page: $1)");
        }
    }
}
