package com.huawei.bsp.talc.api;

import com.huawei.talc.api.AppPoint;

/**
 * The end of a tracked message: the application end (application, process, address) and the called
 * method and URL.
 */
public class Endpoint extends AppPoint {
    /**
     * Plain values with no checks; each is null until it is set.
     */
    private String method;

    private String parameter;

    private String protocol;

    /**
     * The called URL as given; nothing here parses or checks it.
     */
    private String url;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
