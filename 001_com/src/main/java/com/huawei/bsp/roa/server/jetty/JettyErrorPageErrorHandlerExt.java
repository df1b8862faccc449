/*
 * Jetty error handler that keeps its own list of status ranges registered through
 * addGlobalErrorPage. A status inside any of these ranges goes to Jetty's error-page handling.
 * Every other status gets a JSON body from FormatExceptionInfo, whose code is built from the
 * status and whose only detail argument is the servlet error message.
 */
package com.huawei.bsp.roa.server.jetty;

import com.huawei.bsp.roa.exceptionFrame.FormatExceptionInfo;
import com.huawei.bsp.roa.exceptionFrame.RoaExceptionInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.servlet.ErrorPageErrorHandler;

/**
 * Error handler: status codes with a configured error page are forwarded to that page, every
 * other error is answered with a JSON body (exceptionId "com.huawei.bsp.roa.http.&lt;code&gt;" and
 * the message as detail).
 */
public class JettyErrorPageErrorHandlerExt extends ErrorPageErrorHandler {
    /**
     * Status ranges as {from, to} pairs, both ends inclusive, kept in registration order; only
     * ranges added through addGlobalErrorPage appear here.
     */
    private final List<int[]> pageRanges = new ArrayList<int[]>();

    /**
     * Registers an error page for the status codes from..to (inclusive).
     */
    public void addGlobalErrorPage(int from, int to, String uri) {
        pageRanges.add(new int[] {from, to});
        addErrorPage(from, to, uri);
    }

    @Override
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        int code = response.getStatus();
        // Example: after addGlobalErrorPage(400, 499, "/error.html"), status 404 is forwarded to
        // that page, while 500 gets the JSON body.
        for (int[] range : pageRanges) {
            if (code >= range[0] && code <= range[1]) {
                super.handle(target, baseRequest, request, response);
                return;
            }
        }
        // Marks the request handled so that no further handler processes it.
        baseRequest.setHandled(true);
        String message = (String) request.getAttribute(RequestDispatcher.ERROR_MESSAGE);
        RoaExceptionInfo info = (RoaExceptionInfo) FormatExceptionInfo
                .formatMessage("com.huawei.bsp.roa.http." + code);
        info.setDetailArgs(new String[] {message});
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        String cacheControl = getCacheControl();
        if (cacheControl != null) {
            response.setHeader("Cache-Control", cacheControl);
        }
        byte[] body = new ObjectMapper().writeValueAsBytes(info);
        response.setContentLength(body.length);
        response.getOutputStream().write(body);
    }
}
