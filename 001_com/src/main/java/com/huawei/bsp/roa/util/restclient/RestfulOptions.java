package com.huawei.bsp.roa.util.restclient;

import java.util.HashMap;
import java.util.Map;

/**
 * Named settings of a client (pool, timeouts, header sizes, default host and port, set by
 * RestfulFactory) or of one call (host, port, timeout). A missing number reads as 0 and a missing
 * text as "", which HttpRest takes as "use the default".
 */
public class RestfulOptions {

    public static final String HOST = "host";

    public static final String PORT = "port";

    public static final String REST_TIMEOUT = "timeout";

    public static final String CALLED_SERVICE_NAME = "calledServiceName";

    /**
     * Values are kept as given, a Number or text, and converted only when they are read.
     */
    private Map<String, Object> options = new HashMap<String, Object>();

    public void setOption(String key, Object value) {
        options.put(key, value);
    }

    /**
     * Numbers are truncated by intValue. Text is trimmed and parsed, so " 3000 " gives 3000; other
     * text throws NumberFormatException.
     */
    public int getIntOption(String key) {
        Object value = options.get(key);
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.parseInt(value.toString().trim());
    }

    /**
     * Any stored value becomes its toString; a port stored as 8080 reads as "8080".
     */
    public String getStringOption(String key) {
        Object value = options.get(key);
        return value == null ? "" : value.toString();
    }

    public String getHost() {
        return getStringOption(HOST);
    }

    public void setHost(String host) {
        setOption(HOST, host);
    }

    public int getPort() {
        return getIntOption(PORT);
    }

    public void setPort(int port) {
        setOption(PORT, port);
    }

    /**
     * Milliseconds a call may take; 0 means the client's default.
     */
    public int getRestTimeout() {
        return getIntOption(REST_TIMEOUT);
    }

    /**
     * Name of the service whose address the service lookup gives; null when not set.
     */
    public String getCalledServicName() {
        // Unlike getStringOption, a missing name gives null, not "".
        Object value = options.get(CALLED_SERVICE_NAME);
        return value == null ? null : value.toString();
    }
}
