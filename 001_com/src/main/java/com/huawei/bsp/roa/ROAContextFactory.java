/*
 * Keeps one ROAContext per web server instance name, building it on first request from the
 * WebServer and ServerConf that WebServerManager returns for that name and reusing it on later
 * calls. The lookup and creation run under one class-wide lock, so concurrent callers asking for
 * the same name get the same context.
 */
package com.huawei.bsp.roa;

import com.huawei.bsp.deploy.util.serverconf.ServerConf;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.roa.server.ROAContextImpl;
import com.huawei.bsp.roa.server.WebServer;
import com.huawei.bsp.roa.server.WebServerManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <ROA上下文工厂>
 * 
 */
public final class ROAContextFactory {
    /**
     * Keyed by instance name; entries are only ever added here, never removed.
     */
    private static Map<String, ROAContext> roaContextMap = new ConcurrentHashMap<String, ROAContext>();

    private static OssLog log = OssLogFactory.getLogger(ROAContextFactory.class);

    /**
     * <获取ROA服务上下文>
     * 
     * @param instName 实例名
     * @return ROA服务上下文信息
     */
    public static ROAContext getROAInstance(String instName) {
        ROAContext context = null;

        synchronized (ROAContextFactory.class) {
            if (!roaContextMap.containsKey(instName)) {
                WebServer server = WebServerManager.getWebServer(instName);
                // A missing server or server configuration returns null without caching anything,
                // so a later call for the same name tries again.
                if (null == server) {
                    log.error("getWebServer return null");
                    return null;
                }
                ServerConf svrConf = WebServerManager.getServerConf(instName);
                if (null == svrConf) {
                    return null;
                }

                context = new ROAContextImpl(svrConf, server);
                roaContextMap.put(instName, context);
            } else {
                context = roaContextMap.get(instName);
            }

            return context;
        }
    }
}
