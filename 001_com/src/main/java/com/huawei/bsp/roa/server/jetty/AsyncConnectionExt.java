/*
 * Hands each HTTP request on a Jetty async connection to a thread pool chosen by request target,
 * so different paths can run on separate pools. handleRequest works out the target, gets that pool
 * from ROAThreadPoolManager and starts it if needed. It then wraps the inherited request handling
 * in a job and dispatches it. The job binds this connection to whichever thread runs it, times the
 * call when debug logging is on, and logs exceptions instead of letting them escape.
 */
package com.huawei.bsp.roa.server.jetty;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.roa.server.ROAThreadPoolManager;
import com.huawei.bsp.util.concurrent.QueuedThreadPool;

import java.io.IOException;

import org.eclipse.jetty.io.EndPoint;
import org.eclipse.jetty.server.AbstractHttpConnection;
import org.eclipse.jetty.server.AsyncHttpConnection;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.URIUtil;

public class AsyncConnectionExt extends AsyncHttpConnection
{

    private static OssLog log = OssLogFactory.getLogger(AsyncConnectionExt.class);

    private static final String ROO_CONTEXT = "/";

    public AsyncConnectionExt(Connector connector, EndPoint endpoint, Server server)
    {
        super(connector, endpoint, server);
    }

    @Override
    protected void handleRequest() throws IOException
    {
        String target = getTarget();

        QueuedThreadPool pool = ROAThreadPoolManager.getInstance().getPool(target);

        if (!pool.isStarted())
        {
            pool.start();
        }

        final AbstractHttpConnection httpConnection = this;

        Runnable job = new Runnable()
        {

            @Override
            public void run()
            {
                // The job may run on a pool thread rather than the one that read the request, so
                // this connection must be registered as the current one for that thread before the
                // inherited handling runs.
                setCurrentConnection(httpConnection);

                try
                {

                    if (log.isDebugEnabled())
                    {
                        String uri = URIUtil.canonicalPath(_uri.getDecodedPath());
                        log.debug("start handle request[{}] ", uri);
                        long start = System.currentTimeMillis();

                        superHandleRequest();
                        log.debug("handle request[{}] success,cost[{}] ms ", uri, (System.currentTimeMillis() - start) + "");

                    }
                    else
                    {
                        superHandleRequest();
                    }
                    
                }
                catch(Exception e)
                {
                    // Exceptions end here, logged with the canonical path, because nothing on a
                    // pool thread would receive them.
                    String uri = URIUtil.canonicalPath(_uri.getDecodedPath());
                    log.error("handle http request exception:" + uri, e);
                }

            }
        };

        // A job the pool refuses is run on the current thread so the request is still answered.
        if (!pool.dispatch(job))
        {
            job.run();
        }
    }

    /**
     * Lets the anonymous job reach the inherited handleRequest, which a plain super call inside
     * the inner class cannot reach.
     */
    private void superHandleRequest() throws IOException
    {
        super.handleRequest();
    }

    /**
     * A usable target header wins; null, blank or "unknown" (any case) falls back to the first
     * segment of the canonical path. For example, "/rest/users/1" splits into "", "rest", "users",
     * "1" and gives "/rest". A null, blank or "/" path gives "/".
     */
    private String getTarget()
    {
        String target = _request.getHeader("target");

        if (target == null || target.trim().isEmpty() || "unknown".equalsIgnoreCase(target))
        {
            String uri = URIUtil.canonicalPath(_uri.getDecodedPath());

            if (uri == null || uri.trim().isEmpty() || uri.equals(ROO_CONTEXT))
            {
                target = ROO_CONTEXT;
            }
            else
            {
                // first path segment selects the pool
                target = ROO_CONTEXT + uri.split("/")[1];
            }
        }

        return target;
    }
}
