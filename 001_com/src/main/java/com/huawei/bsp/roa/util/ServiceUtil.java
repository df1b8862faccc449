package com.huawei.bsp.roa.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Service lookup of the REST client: the address of a called service from the service table, a
 * properties file named by the system property restclient.service.file with lines
 * {@code <service name or path prefix>=<host>:<port>}. A service name is looked up as is; with no
 * name, the longest key that starts the request path wins. Nothing found gives host "" and port
 * 0, so the caller keeps its other sources.
 */
public class ServiceUtil {

    public static final String SERVICE_FILE_KEY = "restclient.service.file";

    private String host = "";

    private int port = 0;

    public ServiceUtil(String calledServiceName, String url) {
        Properties table = loadTable();
        String address = null;
        if (calledServiceName != null) {
            address = table.getProperty(calledServiceName);
        } else if (url != null) {
            String best = null;
            for (String key : table.stringPropertyNames()) {
                // The longest matching key wins: with keys "/rest" and "/rest/a", the path
                // "/rest/a/b" picks "/rest/a".
                if (url.startsWith(key) && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            address = best == null ? null : table.getProperty(best);
        }
        if (address != null) {
            // Split at the last colon: "host1:8080" gives host "host1" and port 8080; colon > 0
            // rejects an empty host.
            int colon = address.lastIndexOf(':');
            if (colon > 0) {
                try {
                    // The port is parsed before host is set, so a bad port leaves host "" and port
                    // 0.
                    port = Integer.parseInt(address.substring(colon + 1).trim());
                    host = address.substring(0, colon).trim();
                } catch (NumberFormatException e) {
                    port = 0;
                }
            }
        }
    }

    private static Properties loadTable() {
        Properties table = new Properties();
        String file = System.getProperty(SERVICE_FILE_KEY);
        if (file == null || file.isEmpty()) {
            return table;
        }
        try (InputStream in = new FileInputStream(file)) {
            table.load(in);
        } catch (IOException e) {
            // An unreadable file counts as an empty table, not as an error.
            return new Properties();
        }
        return table;
    }

    /**
     * Never null; "" when the service is not in the table.
     */
    public String getServiceHost() {
        return host;
    }

    public int getServicePort() {
        return port;
    }
}
