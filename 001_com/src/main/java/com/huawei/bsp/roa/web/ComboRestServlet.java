/*
 * Answers one GET that bundles several REST GET calls. Each query parameter name is a REST path,
 * and its first value is that call's own query string. doGet hands the request to execute, which
 * strips the configured REST context prefix from each path and finds the registered resource in
 * the pool for instName. execute then parses the value with toMap and invokes the resource,
 * collecting the results in a map keyed by path that doGet writes as JSON. POST, PUT and DELETE
 * are refused with status 500 and a warning.
 */
package com.huawei.bsp.roa.web;

import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.common.RestMethodItem;
import com.huawei.bsp.roa.common.RestRegisterItem;
import com.huawei.bsp.roa.pool.ResourcePoolFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * <批量处理多个REST GET请求，结果按路径合并返回>
 */
public class ComboRestServlet extends DispatcherServlet {

    private static final long serialVersionUID = 1L;

    private static OssLog log = OssLogFactory.getLogger(ComboRestServlet.class);

    private static final String REST_SERVICE_CONTEXT_PATH = "rest.service.context.path";

    /**
     * instName selects which REST service pool execute searches for each batched path.
     */
    public ComboRestServlet(String instName) {
        super(instName);
    }

    /**
     * The batch GET is answered here: the whole query goes to the batch execute and its map of
     * path to result is written as JSON.
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        HttpContext httpContext = new HttpContext(request, response);
        try {
            responseJSON(httpContext, response, execute(httpContext, request, response, "GET", null));
        } catch (ServiceException e) {
            // A ServiceException from any batched call ends the whole batch: execute never returns
            // its partial map, and the inherited handler writes the error instead.
            handleException(request, response, e);
        }
    }

    /**
     * Batches are read-only, so the other methods send 500 before doing any work and log the path
     * that was asked for.
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "unSupport post method");
        log.warn("unSupport post method {}", request.getPathInfo());
    }

    @Override
    protected void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "unSupport put method");
        log.warn("unSupport put method {}", request.getPathInfo());
    }

    @Override
    protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "unSupport delete method");
        log.warn("unSupport delete method {}", request.getPathInfo());
    }

    @Override
    protected Object execute(HttpContext httpContext, HttpServletRequest request, HttpServletResponse response,
            String httpMethod, RestMethodItem methodItem) throws ServiceException {
        long start = System.currentTimeMillis();
        // Results go into a HashMap, so the JSON carries no guaranteed key order.
        Map<String, String[]> restPathMap = request.getParameterMap();
        if (restPathMap != null) {
            Map<String, Object> result = new HashMap<String, Object>();
            Iterator<Map.Entry<String, String[]>> it = restPathMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String[]> entry = it.next();
                String path = entry.getKey();
                // The property is read again for every entry. With the default "/rest", a key
                // "/rest/user/list" becomes "/user/list". A context path of "/" is never stripped,
                // since that would remove the leading slash of every path.
                String restServiceContextPath = SystemUtil.getProperty(REST_SERVICE_CONTEXT_PATH, "/rest");
                if (restServiceContextPath != null && !restServiceContextPath.equals("/")
                        && path.startsWith(restServiceContextPath)) {
                    path = path.substring(restServiceContextPath.length());
                }
                RestRegisterItem restItem = ResourcePoolFactory.getRestServicePool(instName).findResource(path);
                if (restItem != null) {
                    Object data = null;
                    // Only GET invokes the resource; any other method leaves data null, which is
                    // still stored under the path.
                    if (httpMethod.equals("GET")) {
                        // Only the first value of a repeated parameter is used. For example, the
                        // value "id=5&full" becomes {id=5, full=null}.
                        Map<String, Object> map = toMap(entry.getValue()[0]);
                        // the method is looked up by this path, not by the batch request's own
                        request.setAttribute("REST_PATH_INFO", path);
                        data = restItem.invokeGetFromBatch(httpContext, response, map);
                        log.debug("{} cost1 {}", path, (System.currentTimeMillis() - start));
                    }
                    result.put(path, data);
                } else {
                    // An unknown path yields an empty string instead of failing the batch, and its
                    // key is the path after prefix stripping.
                    result.put(path, "");
                    log.warn("not found rest service :{}", path);
                }
            }
            // The logged time covers the whole batch and starts from the same moment as the
            // per-call cost lines.
            log.debug("{} cost {}", request.getPathInfo(), (System.currentTimeMillis() - start));
            return result;
        }
        return null;
    }

    /**
     * Returns null for blank input. Otherwise each &-separated piece is split on "=" and its key
     * and value are trimmed. Only the first two pieces count, so "a=1=2" maps a to "1", and "a" or
     * "a=" maps a to null. A later duplicate key overwrites an earlier one.
     */
    private Map<String, Object> toMap(String query) {
        if (StringUtils.isNotBlank(query)) {
            String[] strs = query.split("&");
            if (strs != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                for (String str : strs) {
                    String[] s = str.split("=");
                    if (s.length > 1) {
                        map.put(StringUtils.trim(s[0]), StringUtils.trim(s[1]));
                    }
                    else {
                        map.put(StringUtils.trim(s[0]), null);
                    }
                }
                return map;
            }
        }
        return null;
    }

}
