/*
 * Extends Jetty's HttpParser with a step that reads only the request line into a map of method,
 * decoded and canonical path, and protocol. A flag remembers that this step is done until
 * setHeadComplete clears it.
 */
package com.huawei.bsp.roa.server.jetty.ext;

import java.io.IOException;
import java.util.Map;

import org.eclipse.jetty.http.HttpParser;
import org.eclipse.jetty.http.HttpURI;
import org.eclipse.jetty.io.Buffer;
import org.eclipse.jetty.io.Buffers;
import org.eclipse.jetty.io.EndPoint;
import org.eclipse.jetty.util.URIUtil;
import org.eclipse.jetty.util.log.Log;
import org.eclipse.jetty.util.log.Logger;

public class HttpParserExt extends HttpParser
{
    private static final Logger LOG = Log.getLogger("org.eclipse.jetty.http.HttpParserExt");
    
    private boolean isHeadComplete = false;

    public HttpParserExt(Buffer buffer, EventHandler handler)
    {
        super(buffer, handler);
    }

    public HttpParserExt(Buffers buffers, EndPoint endp, EventHandler handler)
    {
        super(buffers, endp, handler);
    }

    public int parseHeader(Map<String, String> headerInfo) throws IOException
    {
        if (isHeadComplete)
        {
            return 1;
        }

        // filled starts at -1, so a null header buffer, or one already holding bytes, returns -1
        // without parsing; only an empty buffer is filled from the endpoint.
        Buffer buffer = getHeaderBuffer();
        int filled = -1;
        if (buffer != null && buffer.length() == 0)
        {
            filled = fill();
            LOG.debug("filled {}/{}", filled, buffer.length());
        }
        
        if (filled < 0)
        {
            return filled;
        }

        // Decodes the whole backing array with the platform charset and takes the text before the
        // first CRLF as the request line.
        String str = new String(buffer.array());
        String[] headers = str.split("\\r\\n");
        if(headers.length > 0)
        {
            String reqLine = headers[0];
            String[] reqLines = reqLine.split(" ");
            // Example: "GET /a%20b/../c?x=1 HTTP/1.1" gives _method GET, _pathInfo "/c" (query
            // cut, %20 decoded, ".." removed) and _protocol HTTP/1.1; a line that does not split
            // into exactly three parts returns 0.
            if(reqLines.length == 3)
            {
                headerInfo.put("_method", reqLines[0]);

                int queryStrIdx = reqLines[1].indexOf("?");
                String pathInfo = queryStrIdx >= 0 ? reqLines[1].substring(0, queryStrIdx) : reqLines[1];
                if (pathInfo != null)
                    pathInfo = URIUtil.canonicalPath(new HttpURI(pathInfo).getDecodedPath());
                headerInfo.put("_pathInfo", pathInfo);
                headerInfo.put("_protocol", reqLines[2]);
                isHeadComplete = true;
                return 1;
            }
        }
        return 0;
    }
    
    public boolean isHeadComplete()
    {
        return isHeadComplete;
    }
    
    public void setHeadComplete(boolean flag)
    {
        isHeadComplete = flag;
    }
    
    @Override
    public void reset()
    {
        super.reset();
    }
}
