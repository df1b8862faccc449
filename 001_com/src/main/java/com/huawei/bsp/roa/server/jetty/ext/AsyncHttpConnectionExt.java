/*
 * Reads the request line of an HTTP request (method, decoded path, protocol) for one connection
 * ahead of Jetty's normal handling. newHttpParser makes the connection use an HttpParserExt.
 * parseHeader drives that parser until the request line is read. handle clears the parser's
 * head-complete flag after each pass through Jetty's handling. Idle checking on the endpoint is
 * off while parseHeader runs, and is switched back on when parsing fails or cancel is called.
 */
package com.huawei.bsp.roa.server.jetty.ext;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.io.IOException;
import java.util.Map;

import org.eclipse.jetty.http.HttpParser;
import org.eclipse.jetty.io.AsyncEndPoint;
import org.eclipse.jetty.io.Buffers;
import org.eclipse.jetty.io.Connection;
import org.eclipse.jetty.io.EndPoint;
import org.eclipse.jetty.server.AsyncHttpConnection;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;

public class AsyncHttpConnectionExt extends AsyncHttpConnection
{
    private static final OssLog log = OssLogFactory.getLogger(AsyncHttpConnectionExt.class);
    
    private HttpParserExt parser = null;
    private AsyncEndPoint asyncEndp = null;

    public AsyncHttpConnectionExt(Connector connector, EndPoint endpoint, Server server)
    {
        super(connector, endpoint, server);
        
        // The cast holds because newHttpParser below returns an HttpParserExt.
        parser = (HttpParserExt)getParser();
        asyncEndp = (AsyncEndPoint)endpoint;
    }
    
    public boolean parseHeader(Map<String, String> headerInfo) throws IOException
    {
        // When the request line is already read, this returns false without touching the parser or
        // idle checking.
        if (parser.isHeadComplete())
        {
            return false;
        }
        
        int parseRet = 0;
        boolean parseOK = false;
        boolean hasError = false;
        try
        {
            setCurrentConnection(this);
            
            if (asyncEndp.isCheckForIdle())
            {
                asyncEndp.setCheckForIdle(false);
            }
            HttpParserExt parserExt = (HttpParserExt)getParser();
            try
            {
                if (_endp.isOpen())
                {
                    log.info("request head begin:{}.", this);
                    
                    // Loops while the parser reports 0 (request line not complete yet), yielding
                    // between tries; a positive result, or a negative one from a failed fill, ends
                    // the loop.
                    while (!parserExt.isHeadComplete() && (parseRet == 0))
                    {
                        parseRet = parserExt.parseHeader(headerInfo);
                        if (parseRet == 0)
                        {
                            Thread.yield();
                        }
                    }
                    parseOK = parserExt.isHeadComplete() || parseRet >= 0;
                    
                    if (!parseOK)
                    {
                        log.error("request head failed:{}.", this);
                    }
                    else
                    {
                    	log.info("request head end:{}.", headerInfo.get("_pathInfo"));
                    }
                }
            }
            catch (IOException e)
            {
                log.warn("", e);
                hasError = true;
            }

            // Also reached with parseOK false when the endpoint was already closed and the loop
            // never ran; idle checking switched off above is turned back on here.
            if (!parseOK || hasError)
            {
                log.warn("parse header failed:{}", this);
                asyncEndp.setCheckForIdle(true);
            }
            return parseOK;
        }
        finally
        {
            setCurrentConnection(null);
        }
    }
    
    @Override
    public Connection handle() throws IOException
    {
        try
        {
            return super.handle();
        }
        finally
        {
            // Runs even when handling throws, so the next request on this connection starts with
            // its head unparsed.
            parser.setHeadComplete(false);
        }
    }
    
    @Override
    protected HttpParser newHttpParser(Buffers requestBuffers, EndPoint endpoint, HttpParser.EventHandler requestHandler)
    {
        return new HttpParserExt(requestBuffers, endpoint, requestHandler);
    }
    
    public boolean isHeadComplete()
    {
        return parser.isHeadComplete();
    }
    
    @Override
    public void reset()
    {
        super.reset();
    }
    
    public void cancel()
    {
        asyncEndp.setCheckForIdle(true);
        reset();
    }
}
