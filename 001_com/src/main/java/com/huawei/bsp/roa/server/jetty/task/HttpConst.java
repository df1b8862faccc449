/*
 * Keys for method, path and protocol in the parsed header map, and codes for a header parse
 * result.
 */
package com.huawei.bsp.roa.server.jetty.task;

public final class HttpConst {
    public final static String METHOD = "_method";
    public final static String PATH_INFO = "_pathInfo";
    public final static String PROTOCOL = "_protocol";
    
    //parseHeader
    public final static int HEADER_AGAIN = 0;
    public final static int HEADER_FAILED = -1;
    public final static int HEADER_OK = 1;
}
