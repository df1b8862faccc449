/*
 * Extends Jetty's SslConnection so the request line of a TLS request can be read before dispatch.
 * It steps the SSL engine and then asks the plain connection behind the SSL endpoint to parse. The
 * private allocateBuffers and process methods of SslConnection are looked up once by reflection,
 * and a missing one makes class initialization fail with IllegalStateException. cancel and
 * isHeadComplete delegate to that plain connection, which must be an AsyncHttpConnectionExt, and
 * do nothing or return false when none is attached.
 */
package com.huawei.bsp.roa.server.jetty.ext;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;

import org.eclipse.jetty.io.Buffer;
import org.eclipse.jetty.io.EndPoint;
import org.eclipse.jetty.io.nio.SslConnection;
import org.eclipse.jetty.util.log.Log;
import org.eclipse.jetty.util.log.Logger;

public class SslConnectionExt extends SslConnection
{
    private static final Logger LOG = Log.getLogger("org.eclipse.jetty.io.nio.ssl");
    
    private static Method allocateBuffersMethod = null;
    private static Method processMethod = null;
    /**
     * The same engine passed to super; parseHeader checks its handshake status.
     */
    private SSLEngine engine = null;
    
    static { 
        initStatic();
    }
    
    public SslConnectionExt(SSLEngine engine, EndPoint endp)
    {
        super(engine, endp);
        
        this.engine = engine;
    }
    
    public SslConnectionExt(SSLEngine engine, EndPoint endp, long timeStamp)
    {
        super(engine, endp, timeStamp);
        this.engine = engine;
    }
    
    private static void initStatic()
    {
        try
        {
            allocateBuffersMethod = SslConnection.class.getDeclaredMethod("allocateBuffers");
            allocateBuffersMethod.setAccessible(true);
            
            processMethod = SslConnection.class.getDeclaredMethod("process", Buffer.class ,Buffer.class);
            processMethod.setAccessible(true);
        }
        catch (SecurityException e)
        {
            throw new IllegalStateException("Fatal error, check jetty version compatability.", e);
        }
        catch (NoSuchMethodException e)
        {
            throw new IllegalStateException("Fatal error, check jetty version compatability.", e);
        }
    }
    
    public boolean parseHeader(Map<String, String> headerInfo) throws IOException
    {
        boolean parseHeadeRet = false;
        boolean hasError = false;
        boolean progress = true;
        try
        {
            allocateBuffersMethod.invoke(this);
            
            // process is called only while a handshake is under way, with null buffers; its
            // Boolean result, turned to text and back, says whether it made progress, and no
            // progress only logs a warning.
            if(engine.getHandshakeStatus() != SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING)
            {
                progress = Boolean.valueOf(processMethod.invoke(this, null, null).toString());
            }
            
            if(!progress)
            {
                LOG.warn("Method.invoke failed.");
            }
            
            // The SSL endpoint's connection is the plain HTTP connection; with none attached,
            // parseHeadeRet stays false.
            AsyncHttpConnectionExt con = (AsyncHttpConnectionExt) getSslEndPoint().getConnection();
            if(con != null)
            {
                parseHeadeRet = con.parseHeader(headerInfo);
            }
        }
        catch(IOException e)
        {
            LOG.warn("parse hedader failed.",  e);
            hasError = true;
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException("Fatal error, check jetty version compatability.", e);
        }
        catch (IllegalArgumentException e)
        {
            throw new IllegalStateException("Fatal error, check jetty version compatability.", e);
        }
        catch (InvocationTargetException e)
        {
            // An IOException thrown inside a reflected method arrives wrapped; it counts as a
            // parse failure like a direct one, while any other cause is treated as a Jetty
            // mismatch.
            if (e.getCause() instanceof IOException)
            {
                LOG.warn("parse hedader failed.", e.getCause());
                hasError = true;
            }
            else
            {
                throw new IllegalStateException("Fatal error, check jetty version compatability.", e);
            }
        }
       
        // True only when the plain connection read the request line and no IOException occurred.
        return (parseHeadeRet && !hasError)?true:false;
    }
    
    public void cancel()
    {
        AsyncHttpConnectionExt con = (AsyncHttpConnectionExt) getSslEndPoint().getConnection();
        if (con != null)
        {
            con.cancel();
        }
    }
    
    public boolean isHeadComplete()
    {
        AsyncHttpConnectionExt con = (AsyncHttpConnectionExt) getSslEndPoint().getConnection();
        if (con != null)
        {
            return con.isHeadComplete();
        }
        return false;
    }
}
