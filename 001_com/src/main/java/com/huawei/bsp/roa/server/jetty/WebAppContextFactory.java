/*
 * Builds a WebAppContext from a map of named settings; each implementation decides which keys it
 * reads.
 */
package com.huawei.bsp.roa.server.jetty;

import java.util.Map;

import org.eclipse.jetty.webapp.WebAppContext;

public abstract interface WebAppContextFactory
{
    public abstract WebAppContext createWebAppContext(Map<String, Object> paramMap);
}
