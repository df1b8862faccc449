/*
 * Plain HTTP connector that caps open connections with the counter from
 * WebConnectionCounter.getInstance() and wires in subclasses that read the request line before
 * dispatch. newEndPoint refuses a channel with an IOException when the counter reports the limit
 * reached. Otherwise it builds a SelectChannelEndPointExt, whose connection, made through
 * newConnection, is an AsyncHttpConnectionExt. connectionOpened and connectionClosed keep the
 * counter in step.
 */
package com.huawei.bsp.roa.server.jetty.ext;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

import org.eclipse.jetty.io.AsyncEndPoint;
import org.eclipse.jetty.io.Connection;
import org.eclipse.jetty.io.nio.AsyncConnection;
import org.eclipse.jetty.io.nio.SelectChannelEndPoint;
import org.eclipse.jetty.io.nio.SelectorManager;
import org.eclipse.jetty.server.nio.SelectChannelConnector;

public class SelectChannelConnectorExt extends SelectChannelConnector {

	private static OssLog log = OssLogFactory.getLogger(SslSelectChannelConnectorExt.class);
	private WebConnectionCounter connectionCounter = WebConnectionCounter.getInstance();

	@Override
	protected SelectChannelEndPoint newEndPoint(SocketChannel channel, SelectorManager.SelectSet selectSet, SelectionKey key)
			throws IOException {
		// The check comes before the endpoint is built, so a refused channel gets no endpoint or
		// connection from this connector.
		if (connectionCounter.connectionLimited()) {
			log.error("exceed max connection for: " + channel.toString());
			throw new IOException("exceed max connection for: " + channel.toString());
		}
		SelectChannelEndPoint endp = new SelectChannelEndPointExt(channel, selectSet, key, this._maxIdleTime);
		endp.setConnection(selectSet.getManager().newConnection(channel, endp, key.attachment()));
		return endp;
	}

	@Override
	protected AsyncConnection newConnection(SocketChannel channel, AsyncEndPoint endpoint) {
		return new AsyncHttpConnectionExt(this, endpoint, getServer());
	}

	@Override
	protected void connectionClosed(Connection connection) {
		connectionCounter.decrement();
		super.connectionClosed(connection);
	}

	@Override
	protected void connectionOpened(Connection connection) {
		connectionCounter.increment();
		super.connectionOpened(connection);
	}

}
