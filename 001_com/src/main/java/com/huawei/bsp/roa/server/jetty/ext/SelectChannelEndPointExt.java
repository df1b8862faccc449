/*
 * Splits Jetty's dispatch of a selected channel into two steps. First a header task reads the
 * request line on a pool thread. Then a request task runs the endpoint's inherited handle() with
 * that request line attached. Jetty keeps the handler, dispatch state, idle flag and updateKey
 * private, so they are looked up by reflection when the class loads, and initStatic throws
 * IllegalStateException if any is missing. The header task always hands over to the request task
 * through superDispatch, whether parsing succeeded or not.
 */
package com.huawei.bsp.roa.server.jetty.ext;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.roa.server.jetty.task.HeaderTask;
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

public class SelectChannelEndPointExt extends SelectChannelEndPoint
{
    private static final OssLog log = OssLogFactory.getLogger(SelectChannelEndPointExt.class);
    
    private static Field handlerField = null;
    private static Field dispatchedField = null;
    private static Field onIdleField = null;
    private static Method updateKeyMethod = null;
    
    /**
     * Both tasks are made once per endpoint and reused for every dispatch on it.
     */
    private HeaderTask headerTask = null;
    private RequestTask requestTask = null;
    
    private class HeaderTaskImpl extends HeaderTask
    {
        public HeaderTaskImpl()
        {
            log.debug("request-HeaderTaskImpl create:{}", this);
        }
        
        @Override
        public void run()
        {
            String threadName = Thread.currentThread().getName();
            // The suffix is removed in the finally block, so a pooled thread gets its own name
            // back after the task.
            Thread.currentThread().setName(threadName + "-headerParser");
            AsyncHttpConnectionExt con = (AsyncHttpConnectionExt) getConnection();
            try
            {
                // A request line already read means this request was parsed, so the task stops
                // without dispatching again.
                if (con.isHeadComplete())
                {
                    log.warn("header completed, so stop.");
                    return;
                }
                
                Map<String, String> headerInfo = new HashMap<String, String>();
                try
                {
                    boolean parseRet = con.parseHeader(headerInfo);
                    if (parseRet)
                    {
                        // The parsed map goes to the request task, which logs its _pathInfo entry
                        // around handle().
                        requestTask.setHeaderInfo(headerInfo);
                        superDispatch();
                        return;
                    }
                    
                    log.warn("parse header failed:{}", con);
                }
                catch (IOException t)
                {
                    log.warn("handle failed", t);
                }
                // Failure or an IOException still dispatches the request task, leaving the request
                // to Jetty's own handling.
                superDispatch();
            }
            finally
            {
                Thread.currentThread().setName(threadName);
            }
        }
        
        @Override
        public void cancel()
        {
            SelectChannelEndPointExt.this.cancel();
        }
    }
    
    private class RequestTaskImpl extends RequestTask
    {
        public RequestTaskImpl()
        {
            log.debug("request-RequestTaskImpl create:{}", this);
        }
        
        @Override
        public void run()
        {
          log.info("dispatch request begin:{}.",  headerInfo.get("_pathInfo"));
            handle();
          log.info("dispatch request end:{}.",  headerInfo.get("_pathInfo"));
        }
        
        @Override
        public void cancel()
        {
            SelectChannelEndPointExt.this.cancel();
        }
    }
    
    public SelectChannelEndPointExt(SocketChannel channel, SelectorManager.SelectSet selectSet, SelectionKey key, int maxIdleTime)
        throws IOException
    {
        super(channel, selectSet, key, maxIdleTime);
        try
        {
            headerTask = new HeaderTaskImpl();
            requestTask = new RequestTaskImpl();
            // Swapping the private _handler means Jetty code that dispatches that handler runs the
            // request task instead.
            handlerField.set(this, requestTask);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException("Fatal error, check jetty version compatability.", e);
        }
    }
    
    /**
     * The block sits after the = null field initializers; placed above them, those initializers
     * would run later and erase what initStatic set.
     */
    static
    {
        initStatic();
    }
    
    // Private members of SelectChannelEndPoint are reached through reflection.
    private static void initStatic()
    {
        try
        {
            handlerField = SelectChannelEndPoint.class.getDeclaredField("_handler");
            handlerField.setAccessible(true);
            
            updateKeyMethod = SelectChannelEndPoint.class.getDeclaredMethod("updateKey");
            updateKeyMethod.setAccessible(true);
            
            dispatchedField = SelectChannelEndPoint.class.getDeclaredField("_state");
            dispatchedField.setAccessible(true);
            
            onIdleField = SelectChannelEndPoint.class.getDeclaredField("_onIdle");
            onIdleField.setAccessible(true);
        }
        catch (NoSuchFieldException e)
        {
            throw new IllegalStateException("Fatal error, check jetty version compatability.", e);
        }
        catch (NoSuchMethodException e)
        {
            throw new IllegalStateException("Fatal error, check jetty version compatability.", e);
        }
    }
    
    private void cancel()
    {
        try
        {
            // Resets the connection and re-enables its idle check before closing the endpoint.
            AsyncHttpConnectionExt con = (AsyncHttpConnectionExt)getConnection();
            con.cancel();
            close();
        }
        catch (IOException e)
        {
            log.error("", e);
        }
      
        // If input is shut down but the endpoint is still open, the connection is told of the
        // shutdown; when that fails, the endpoint is closed, and updateKey runs either way.
        if (isInputShutdown() && isOpen())
        {
            try
            {
                ((AsyncConnection) getConnection()).onInputShutdown();
            }
            catch (IOException x)
            {
                log.warn("onInputShutdown failed", x);
                try
                {
                    close();
                }
                catch (IOException e)
                {
                    log.error("", e);
                }
            }
            finally
            {
                try
                {
                    updateKeyMethod.invoke(this);
                }
                catch (IllegalAccessException e1)
                {
                    log.error("updateKeyMethod", e1);
                }
                catch (IllegalArgumentException e1)
                {
                    log.error("updateKeyMethod", e1);
                }
                catch (InvocationTargetException e1)
                {
                    log.error("updateKeyMethod", e1);
                }
            }
        }
    }
    
    @Override
    public void dispatch()
    {
        // Locked on the endpoint, so the read and write of _state cannot interleave with another
        // dispatch call.
        synchronized (this)
        {
            try
            {
                // A positive _state means a task is already out, so a repeated dispatch does
                // nothing; with _onIdle set, _state becomes -1 and no task is sent.
                if (dispatchedField.getInt(this) <= 0)
                {
                    if (onIdleField.getBoolean(this))
                    {
                        dispatchedField.set(this, -1);
                    }
                    else
                    {
                        dispatchedField.set(this, 1);
                        // Sends the header task rather than the handler, so each dispatch from
                        // here begins with request-line parsing.
                        boolean dispatched = getSelectManager().dispatch(headerTask);
                        if (!dispatched)
                        {
                            // When the pool refuses, _state goes back to -1 and updateKey runs,
                            // since no task was started.
                            dispatchedField.set(this, -1);
                            log.warn("Dispatched Failed! " + this + " to " + getSelectManager());
                            updateKeyMethod.invoke(this);
                        }
                    }
                }
            }
            catch (IllegalAccessException e)
            {
                log.error("dispatch", e);
            }
            catch (IllegalArgumentException e)
            {
                log.error("dispatch", e);
            }
            catch (InvocationTargetException e)
            {
                log.error("dispatch", e);
            }
        }
    }
    
    private void superDispatch()
    {
        // A request task the pool refuses runs on the current thread, so the request is still
        // answered.
        if (!getSelectManager().dispatch(requestTask))
        {
            log.warn("Dispatched Failed! " + this + " to " + getSelectManager());
            requestTask.run();
        }
    }
    
}
