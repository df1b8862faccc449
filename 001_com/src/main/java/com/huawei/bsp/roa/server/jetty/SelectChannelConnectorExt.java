/*
 * Makes the NIO select connector create an AsyncConnectionExt for each accepted channel, so its
 * requests go through per-target pool dispatch.
 */
package com.huawei.bsp.roa.server.jetty;

import java.nio.channels.SocketChannel;

import org.eclipse.jetty.io.AsyncEndPoint;
import org.eclipse.jetty.io.nio.AsyncConnection;
import org.eclipse.jetty.server.nio.SelectChannelConnector;

public class SelectChannelConnectorExt extends SelectChannelConnector
{
    @Override
    protected AsyncConnection newConnection(SocketChannel channel, AsyncEndPoint endpoint)
    {
        AsyncConnectionExt httpConnection = new AsyncConnectionExt(this, endpoint, getServer());
        return httpConnection;

    }
}
