package com.huawei.bsp.roa.server.jetty.task;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.util.concurrent.IRecycleTask;
import com.huawei.bsp.util.concurrent.QueueHeadClearHandler;
import com.huawei.bsp.util.concurrent.QueuedThreadPool;

import java.util.List;

/**
 * Per-path request pools built from WebPoolConfReader: a request whose path is in a pool's url
 * list, or starts with one of its prefixes, runs on that pool.
 */
public class WebTheadPoolMgr {
    private static final OssLog log = OssLogFactory.getLogger(WebTheadPoolMgr.class);

    private final List<WebPoolConf> confs;

    public WebTheadPoolMgr(IRecycleTask recycleTask) {
        confs = new WebPoolConfReader().getConf();
        for (WebPoolConf conf : confs) {
            // Each pool is named and started here, so its threads exist before any request is
            // routed to it.
            NamedQueuedThreadPool pool = new NamedQueuedThreadPool(conf.getMaxThreadSize(), conf.getMaxQueueSize());
            pool.setName(conf.getPoolName());
            QueueHeadClearHandler handler = new QueueHeadClearHandler();
            handler.setRecycle(recycleTask);
            pool.setHandler(handler);
            pool.start();
            conf.setThreadPool(pool);
            log.info("web pool {} started", conf);
        }
    }

    /**
     * @return the pool for the request's path, or null for the default pool
     */
    public QueuedThreadPool getThreadPool(RequestTask task) {
        String path = task.getPathInfo();
        for (WebPoolConf conf : confs) {
            // Confs are tried in reader order, exact url before prefixes; the first matching conf
            // wins, even over a later conf's exact url.
            if (conf.getUrlList().contains(path)) {
                return conf.getThreadPool();
            }
            for (String prefix : conf.getStartWithList()) {
                if (path.startsWith(prefix)) {
                    return conf.getThreadPool();
                }
            }
        }
        // null tells the caller to run the request on its default pool.
        return null;
    }

    public void stop() {
        for (WebPoolConf conf : confs) {
            conf.getThreadPool().stop();
        }
    }
}
