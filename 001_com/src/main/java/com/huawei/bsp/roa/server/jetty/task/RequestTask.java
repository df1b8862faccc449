/*
 * Request task that reads method, path, protocol and any header from a parsed header map, keyed by
 * the HttpConst names.
 */
package com.huawei.bsp.roa.server.jetty.task;

import java.util.HashMap;
import java.util.Map;

public abstract class RequestTask extends HttpTask implements Timeoutable {

    protected Map<String,String> headerInfo = new HashMap<String,String>();

    public RequestTask() {
        
    }

    public RequestTask(Map<String,String> headerInfo) {
        this.headerInfo = headerInfo;
    }

    public String getMethod() {
        return headerInfo.get(HttpConst.METHOD);
    }

    public String getPathInfo() {
        return headerInfo.get(HttpConst.PATH_INFO);
    }


    public String getProtocol() {
        return headerInfo.get(HttpConst.PROTOCOL);
    }

    public String getHeader(String key) {
        return headerInfo.get(key);
    }

    /**
     * The given map replaces the current one rather than being merged into it; a null map makes
     * every getter throw.
     */
    public void setHeaderInfo(Map<String, String> headerInfo) {
        this.headerInfo = headerInfo;
    }

}
