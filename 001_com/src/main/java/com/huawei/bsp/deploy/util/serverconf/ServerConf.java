package com.huawei.bsp.deploy.util.serverconf;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * One ROA instance read from the instance conf: its name, server properties, connectors and
 * response headers.
 */
public class ServerConf {
    private final String name;

    private final Properties properties = new Properties();

    /**
     * Insertion order is kept; the reader inserts in sorted key order, so ids iterate as sorted
     * strings, "10" before "2".
     */
    private final Map<String, ConnectorConf> connectors = new LinkedHashMap<String, ConnectorConf>();

    private final Map<String, HeaderConf> responseHeaders = new LinkedHashMap<String, HeaderConf>();

    public ServerConf(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    /**
     * @return connectors by their id in the conf, in key order
     */
    public Map<String, ConnectorConf> getConnectors() {
        // The live map is returned, not a copy; ServerConfReader fills it through this getter.
        return connectors;
    }

    /**
     * @return response headers by their id in the conf, in key order
     */
    public Map<String, HeaderConf> getResponseHeaders() {
        return responseHeaders;
    }
}
