/*
 * Adds configured response headers. For each HeaderConf from the server conf, it tests the request
 * URI against that entry's include and exclude lists and sets the header when the URI is included
 * and not excluded. It only sets headers and never marks baseRequest as handled.
 */
package com.huawei.bsp.roa.server.impl;

import com.huawei.bsp.deploy.util.serverconf.HeaderConf;
import com.huawei.bsp.deploy.util.serverconf.ServerConf;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

/**
 * 按配置为匹配的请求URL设置响应头
 */
public class HttpHeadersHandler extends AbstractHandler {

    /**
     * Only the map values are consulted; the keys play no part in matching.
     */
    private Map<String, HeaderConf> headersConfig;

    public HttpHeadersHandler(ServerConf serverConf) {

        headersConfig = serverConf.getResponseHeaders();
    }

    private void doHandle(ServletRequest request, ServletResponse response) {
        if (headersConfig == null || headersConfig.isEmpty()) {
            return;
        }

        Set<Map.Entry<String, HeaderConf>> headersSet = headersConfig.entrySet();
        Iterator<Map.Entry<String, HeaderConf>> iter = headersSet.iterator();
        while (iter.hasNext()) {

            Map.Entry<String, HeaderConf> entry = iter.next();
            HeaderConf config = entry.getValue();

            checkAndApply(config, (HttpServletRequest) request, (HttpServletResponse) response);

        }
    }

    private void checkAndApply(HeaderConf headerConfig, HttpServletRequest request, HttpServletResponse response) {
        String url = request.getRequestURI();
        String includeUrls = headerConfig.getIncludeUrls();
        String excludeUrls = headerConfig.getExcludeUrls();

        if (isIncludeUrl(url, includeUrls) && !isExcludeUrl(url, excludeUrls)) {
            // setHeader replaces any earlier value, so if two matching entries share a name, the
            // one iterated later wins.
            response.setHeader(headerConfig.getName(), headerConfig.getValue());
        }
    }

    /**
     * Lists are comma-separated and compared with exact String.equals, with no trimming or prefix
     * matching: "/a,/b" matches "/b", while "/a, /b" does not, since its second entry is " /b". An
     * empty or missing include list matches every URL.
     */
    private boolean isIncludeUrl(String requestUrl, String includeUrls) {

        if (includeUrls == null || includeUrls.isEmpty()) {

            return true;
        }

        String[] includeUrlArray = includeUrls.split(",");
        for (String includeUrl : includeUrlArray) {

            if (requestUrl.equals(includeUrl)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Works like isIncludeUrl, except that an empty or missing exclude list excludes nothing.
     */
    private boolean isExcludeUrl(String requestUrl, String excludeUrls) {

        if (excludeUrls == null || excludeUrls.isEmpty()) {

            return false;
        }

        String[] excludeUrlArray = excludeUrls.split(",");
        for (String excludeUrl : excludeUrlArray) {

            if (requestUrl.equals(excludeUrl)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        doHandle(request, response);
    }

}
