/*
 * Replaces Jetty's endpoint dispatch with two stages: each dispatch first runs a header-parsing
 * task, which then dispatches a request task that carries the parsed header map and calls
 * handle(). The private parent members _handler, _state, _onIdle and updateKey are reached by
 * reflection, resolved once when the class loads. The constructor points _handler at the request
 * task. Both tasks route cancel to onTimeout, and the connection must be an SslConnectionExt
 * because the header task and onTimeout cast to it.
 */
package com.huawei.bsp.roa.server.jetty.ext;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.roa.server.jetty.task.HeaderTask;
import com.huawei.bsp.roa.server.jetty.task.HttpConst;
import com.huawei.bsp.roa.server.jetty.task.RequestTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.io.nio.AsyncConnection;
import org.eclipse.jetty.io.nio.SelectChannelEndPoint;
import org.eclipse.jetty.io.nio.SelectorManager;

/**
 * ssl connection end point
 */
public class SslSelectChannelEndPointExt extends SelectChannelEndPoint {
    
    private static final OssLog log = OssLogFactory.getLogger(SslSelectChannelEndPointExt.class);
    
    /**
     * Handle on the parent's private _handler; the constructor stores the request task there, so
     * the parent's own use of that field runs the request task.
     */
    private static Field handlerField;
    
    /**
     * Handle on the parent's private _state; dispatch treats values of zero or below as idle,
     * writes 1 while a task is dispatched, and writes -1 when dispatch is refused or the endpoint
     * is on idle.
     */
    private static Field dispatchedField;
    private static Field onIdleField;
    
    private static Method updateKeyMethod;
    
    static {
        // A missing member makes initStatic throw, which fails class initialization, so no
        // endpoint of this class can be built without these members.
        initStatic();
    }


    private HeaderTask headerTask = null;
    private RequestTask requestTask = null;

    public SslSelectChannelEndPointExt(SocketChannel socketChannel,
            SelectorManager.SelectSet selectSet, SelectionKey key, int maxIdleTime) throws IOException {
        super(socketChannel, selectSet, key, maxIdleTime);
        this.headerTask = new HeaderTaskImpl();
        this.requestTask = new RequestTaskImpl();
        try {
            // Must run after requestTask is created; an access failure aborts construction.
            handlerField.set(this, this.requestTask);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Fatal error, check jetty version compatability.", e);
        }
    }
    
    private static void initStatic() {
        try {
            handlerField = SelectChannelEndPoint.class.getDeclaredField("_handler");
            handlerField.setAccessible(true);
            updateKeyMethod = SelectChannelEndPoint.class.getDeclaredMethod("updateKey");
            updateKeyMethod.setAccessible(true);
            dispatchedField = SelectChannelEndPoint.class.getDeclaredField("_state");
            dispatchedField.setAccessible(true);
            onIdleField = SelectChannelEndPoint.class.getDeclaredField("_onIdle");
            onIdleField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException("Fatal error, check jetty version compatability.", e);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Fatal error, check jetty version compatability.", e);
        }
    }

    private void onTimeout() {
        try {
            SslConnectionExt con = (SslConnectionExt) this.getConnection();
            con.cancel();
            close();
        } catch (IOException e) {
            LOG.ignore(e);
        }
        // The input-shutdown notification and the key update only run when input is shut down and
        // the endpoint still reports open.
        if (isInputShutdown() && isOpen()) {
            try {
                ((AsyncConnection) getConnection()).onInputShutdown();
            } catch (IOException x) {
                log.warn("onInputShutdown failed", x);
                try {
                    close();
                } catch (IOException e) {
                    LOG.ignore(e);
                }
            } finally {
                try {
                    updateKeyMethod.invoke(this);
                } catch (IllegalAccessException e) {
                    log.error("updateKeyMethod", e);
                } catch (IllegalArgumentException e) {
                    log.error("updateKeyMethod", e);
                } catch (InvocationTargetException e) {
                    log.error("updateKeyMethod", e);
                }
            }
        }
    }

    /*
     * 参考org.eclipse.jetty.io.nio.SelectChannelEndPoint.dispatch()，先分发header解析任务
     * @see org.eclipse.jetty.io.nio.SelectChannelEndPoint#dispatch()
     */
    @Override
    public void dispatch() {
        // Holding the endpoint's monitor makes the read of _state and _onIdle and the write that
        // follows one step for callers that lock the same object.
        synchronized (this) {
            boolean dispatched = false;
            try {
                // A positive state means a task is already running, so a repeated dispatch does
                // nothing.
                if (dispatchedField.getInt(this) <= 0) {
                    if (onIdleField.getBoolean(this)) {
                        // another dispatched thread has marked this endpoint
                        // as onIdle, so do not dispatch anything else;
                        dispatchedField.set(this, -1);
                    } else {
                        // assume will be dispatched.
                        dispatchedField.set(this, 1);

                        // The header task goes to the pool instead of the parent's handler; with
                        // JettyThreadPool that is the core pool.
                        dispatched = getSelectManager().dispatch(headerTask);
                        if (!dispatched) {
                            dispatchedField.set(this, -1);
                            log.warn("Dispatched Failed! " + this + " to " + getSelectManager());
                            updateKeyMethod.invoke(this);
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                log.error("dispatch", e);
            } catch (IllegalArgumentException e) {
                log.error("dispatch", e);
            } catch (InvocationTargetException e) {
                log.error("dispatch", e);
            }
        }
    }

    /**
     * Dispatches without touching _state, since the header task still holds the dispatched mark.
     * A request task the pool refuses runs on the current thread, so the request is still answered.
     */
    private void superDispatch() {
        if (!getSelectManager().dispatch(requestTask)) {
            log.warn("Dispatched Failed! " + this + " to " + getSelectManager());
            // This runs on the header task's thread, which is held until the request is handled.
            requestTask.run();
        }
    }
    
    private class HeaderTaskImpl extends HeaderTask {
        public HeaderTaskImpl() {
            log.debug("request-HeaderTaskImpl create:{}", this);
        }
        
        public void run() {
            String threadName = Thread.currentThread().getName();
            // The suffix marks header parsing in thread names; the finally block restores the name
            // on every exit, including the early returns.
            Thread.currentThread().setName(threadName + "-headerParser");
            SslConnectionExt con = (SslConnectionExt) getConnection();
            try {
                if (con.isHeadComplete()) {
                    log.warn("header completed, so stop.");
                    return;
                }
                
                // A fresh map per run; on success it replaces the request task's map, so header
                // values of earlier requests are not kept.
                Map<String, String> headerInfo = new HashMap<String, String>();
                try {
                    boolean parseRet = con.parseHeader(headerInfo);
                    if (parseRet) {
                        requestTask.setHeaderInfo(headerInfo);
                        superDispatch();
                        return;
                    } else {
                        log.warn("parse header failed:{}", con);
                    }
                } catch (IOException t) {
                    log.warn("handle failed", t);
                }
                // Reached when parsing returns false or throws; the request task is still
                // dispatched with the map it already held, so a first request that fails parsing
                // has no path and goes to the default request pool.
                superDispatch();
            } finally {
                Thread.currentThread().setName(threadName);
            }
        }
        
        @Override
        public void cancel() {
            onTimeout();
        }
    }
    
    private class RequestTaskImpl extends RequestTask {
        public RequestTaskImpl() {
            LOG.debug("request-RequestTaskImpl create:{}", this);
        }
        
        @Override
        public void run() {
            // The path comes from the map set by the header task; it is null if no parse has
            // succeeded yet.
            log.info("dispatch request begin:{}.", headerInfo.get(HttpConst.PATH_INFO));
            handle();
            log.info("dispatch request end:{}.", headerInfo.get(HttpConst.PATH_INFO));
        }

        @Override
        public void cancel() {
            onTimeout();
        }

    }

}
