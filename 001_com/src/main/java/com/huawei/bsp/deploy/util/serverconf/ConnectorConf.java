package com.huawei.bsp.deploy.util.serverconf;

import java.util.Properties;

/**
 * One connector of an instance: its type (http or https) and its settings (port, ip, ssl.*).
 */
public class ConnectorConf {
    private final Properties properties = new Properties();

    public String getType() {
        // Null when the conf has no type setting for this connector.
        return properties.getProperty("type");
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public boolean contains(String key) {
        return properties.containsKey(key);
    }

    /**
     * Package-private so only the reader fills it; other callers can only read settings.
     */
    void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }
}
