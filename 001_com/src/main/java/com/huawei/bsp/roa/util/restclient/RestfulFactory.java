package com.huawei.bsp.roa.util.restclient;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Gives the shared REST client of a protocol: "http" gives an HttpRest, "https" an HttpsRest,
 * each built once and started with initHttpRest. Its options are the defaults below, overridden
 * by the properties file named by the system property restclient.option (same keys). An unknown
 * protocol, or a client that fails to start, gives null.
 */
public final class RestfulFactory {

    public static final String PROTO_HTTP = "http";

    public static final String PROTO_HTTPS = "https";

    public static final String OPTION_FILE_KEY = "restclient.option";

    private static final Logger LOG = OssLogFactory.getLogger(RestfulFactory.class);

    /**
     * Guarded by the class lock of getRestInstance. A client that failed to start is never stored,
     * so the next call tries again.
     */
    private static final Map<String, Restful> INSTANCES = new HashMap<String, Restful>();

    private RestfulFactory() {
    }

    /**
     * Synchronized, so that two callers never build two clients for one protocol.
     */
    public static synchronized Restful getRestInstance(String protocol) {
        Restful rest = INSTANCES.get(protocol);
        if (rest != null) {
            return rest;
        }
        HttpRest httpRest;
        if (PROTO_HTTP.equals(protocol)) {
            httpRest = new HttpRest();
        } else if (PROTO_HTTPS.equals(protocol)) {
            // HttpsRest is used through the HttpRest type and is started by the same initHttpRest.
            httpRest = new HttpsRest();
        } else {
            LOG.error("unknown rest protocol: " + protocol);
            return null;
        }
        try {
            // Options are built again for each client, so the option file is read once for http
            // and once for https.
            httpRest.initHttpRest(createOptions());
        } catch (ServiceException | RuntimeException e) {
            // RuntimeException: unreadable SSL options of HttpsRest
            LOG.error("init rest client failed: " + protocol, e);
            return null;
        }
        INSTANCES.put(protocol, httpRest);
        return httpRest;
    }

    private static RestfulOptions createOptions() {
        RestfulOptions option = new RestfulOptions();
        // Defaults: 50 connections per address, 50 threads, connect timeout 3 s, idle timeout 30
        // s, 8 KiB header buffers, call timeout 30 s.
        option.setOption("maxConnectionPerAddr", 50);
        option.setOption("thread", 50);
        option.setOption("ConnectTimeout", 3000);
        option.setOption("idletimeout", 30000);
        option.setOption("responseHeaderSize", 8192);
        option.setOption("requestHeaderSize", 8192);
        option.setOption(RestfulOptions.REST_TIMEOUT, 30000);
        // A bare path goes to localhost:8080 unless it is overridden.
        option.setOption(RestfulOptions.HOST, "localhost");
        option.setOption(RestfulOptions.PORT, 8080);

        String file = System.getProperty(OPTION_FILE_KEY);
        if (file != null && !file.isEmpty()) {
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                // On a read error the built-in defaults stay, and any keys loaded before the error
                // still apply.
                LOG.error("read rest client options failed: " + file, e);
            }
            for (String key : props.stringPropertyNames()) {
                // File values are stored as trimmed text. getIntOption parses them later, so a
                // value that is not a number fails when it is read, not here.
                option.setOption(key, props.getProperty(key).trim());
            }
        }
        return option;
    }
}
