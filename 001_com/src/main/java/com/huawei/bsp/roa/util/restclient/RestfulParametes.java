package com.huawei.bsp.roa.util.restclient;

import java.util.HashMap;
import java.util.Map;

/**
 * What a call sends: form or query parameters, request headers and, for POST, PUT and PATCH, an
 * optional raw body that replaces the encoded parameters.
 */
public class RestfulParametes {

    /**
     * These are the live maps: callers add entries through the getters.
     */
    private Map<String, String> paramMap = new HashMap<String, String>();

    private Map<String, String> headerMap = new HashMap<String, String>();

    private String rawData;

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    /**
     * A second value for the same key replaces the first.
     */
    public void putHttpContextHeader(String key, String value) {
        headerMap.put(key, value);
    }

    public String getRawData() {
        return rawData;
    }

    /**
     * null means the encoded parameters are sent as the body.
     */
    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
