package com.huawei.bsp.roa.server.jetty;

import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletHandler;

/**
 * Adds filters to the servlet handler of a context that may already be running.
 */
public class JettyServletHandlerExt {
    private final ServletHandler servletHandler;

    public JettyServletHandlerExt(ServletHandler servletHandler) {
        this.servletHandler = servletHandler;
    }

    /**
     * @param dispatches the Jetty dispatch bits (FilterMapping.REQUEST, FORWARD, ...)
     */
    public void addFilterWithMapping(FilterHolder holder, String pathSpec, int dispatches) {
        // Passes straight through; dispatches is a bit set, so several dispatch types can be OR-ed
        // together.
        servletHandler.addFilterWithMapping(holder, pathSpec, dispatches);
    }
}
