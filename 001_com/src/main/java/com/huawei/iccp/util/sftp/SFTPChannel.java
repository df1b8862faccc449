package com.huawei.iccp.util.sftp;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.util.Map;
import java.util.Properties;

/**
 * A JSch session to an SFTP server and the channel opened on it.
 */
public class SFTPChannel {

	private Session session = null;
	private Channel channel = null;

	/**
	 * Opens the session (details: host, username, password, port) and a channel of the given type
	 * on it; the channel itself is connected by connect().
	 */
	public Channel getChannel(String type, Map<String, String> details,
			int timeout) throws JSchException {
		String port = details.get("port");
		JSch jsch = new JSch();
		session = jsch.getSession(details.get("username"), details.get("host"),
				(port == null || port.isEmpty()) ? 22 : Integer.parseInt(port));
		session.setPassword(details.get("password"));
		Properties config = new Properties();
		config.put("StrictHostKeyChecking", "no");
		session.setConfig(config);
		// Both the socket timeout and the connect timeout are in milliseconds.
		session.setTimeout(timeout);
		session.connect(timeout);
		// The channel is opened but not yet connected; connect() must run before it is used.
		channel = session.openChannel(type);
		return channel;
	}

	/**
	 * Valid only after getChannel; before that, channel is null and this throws
	 * NullPointerException.
	 */
	public void connect() throws JSchException {
		channel.connect();
	}

	public void closeChannel() {
		// The channel is closed before the session it runs over. Fields never set stay null and
		// are skipped, so this also works after getChannel failed part way.
		if (channel != null) {
			channel.disconnect();
		}
		if (session != null) {
			session.disconnect();
		}
	}

}
