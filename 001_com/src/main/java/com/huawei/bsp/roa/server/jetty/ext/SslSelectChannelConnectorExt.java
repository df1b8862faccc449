/*
 * TLS counterpart of the plain connector: caps open connections with the counter from
 * WebConnectionCounter.getInstance() and builds SslSelectChannelEndPointExt endpoints, whose
 * connection comes from Jetty's selector manager. An SslConnectionExt made by newSslConnection
 * sits in front of a plain AsyncHttpConnectionExt made by newPlainConnection, and SslConnectionExt
 * relies on that plain connection to read the request line.
 */
package com.huawei.bsp.roa.server.jetty.ext;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

import javax.net.ssl.SSLEngine;

import org.eclipse.jetty.io.AsyncEndPoint;
import org.eclipse.jetty.io.Connection;
import org.eclipse.jetty.io.nio.AsyncConnection;
import org.eclipse.jetty.io.nio.SelectChannelEndPoint;
import org.eclipse.jetty.io.nio.SelectorManager;
import org.eclipse.jetty.io.nio.SslConnection;
import org.eclipse.jetty.server.ssl.SslSelectChannelConnector;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class SslSelectChannelConnectorExt extends SslSelectChannelConnector {

	private static OssLog log = OssLogFactory.getLogger(SslSelectChannelConnectorExt.class);
	private WebConnectionCounter connectionCounter = WebConnectionCounter.getInstance();

	public SslSelectChannelConnectorExt(SslContextFactory sslContextFactory) {
		super(sslContextFactory);
	}

	@Override
	protected SelectChannelEndPoint newEndPoint(SocketChannel channel, SelectorManager.SelectSet selectSet, SelectionKey key)
			throws IOException {
		// Over the limit, the channel is refused with an IOException before any endpoint or
		// connection is built.
		if (connectionCounter.connectionLimited()) {
			log.error("exceed max connection for: " + channel.toString());
			throw new IOException("exceed max connection for: " + channel.toString());
		}
		SelectChannelEndPoint endp = new SslSelectChannelEndPointExt(channel, selectSet, key, this._maxIdleTime);
		endp.setConnection(selectSet.getManager().newConnection(channel, endp, key.attachment()));
		return endp;
	}

	@Override
	protected AsyncConnection newPlainConnection(SocketChannel channel, AsyncEndPoint endPoint) {
		return new AsyncHttpConnectionExt(this, endPoint, getServer());
	}

	@Override
	protected SslConnection newSslConnection(AsyncEndPoint endpoint, SSLEngine engine) {
		return new SslConnectionExt(engine, endpoint);
	}

	@Override
	protected void connectionClosed(Connection connection) {
		// The count changes before Jetty's own close or open handling runs, keeping it in step
		// with each connection's lifetime.
		connectionCounter.decrement();
		super.connectionClosed(connection);
	}

	@Override
	protected void connectionOpened(Connection connection) {
		connectionCounter.increment();
		super.connectionOpened(connection);
	}
}
