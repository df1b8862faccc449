package com.huawei.bsp.deploy.util.serverconf;

/**
 * A response header set on the request URIs it includes and does not exclude (comma-separated
 * lists; an empty include list means every URI).
 */
public class HeaderConf {
    private String name;

    private String value;

    private String includeUrls;

    private String excludeUrls;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getIncludeUrls() {
        return includeUrls;
    }

    public String getExcludeUrls() {
        return excludeUrls;
    }

    /**
     * Only these four keys are accepted; any other key throws, which ServerConfReader reports as a
     * malformed key. A repeated key overwrites the earlier value.
     */
    void set(String key, String val) {
        if ("name".equals(key)) {
            name = val;
        } else if ("value".equals(key)) {
            value = val;
        } else if ("includeUrls".equals(key)) {
            includeUrls = val;
        } else if ("excludeUrls".equals(key)) {
            excludeUrls = val;
        } else {
            throw new IllegalArgumentException("unknown header key " + key);
        }
    }
}
