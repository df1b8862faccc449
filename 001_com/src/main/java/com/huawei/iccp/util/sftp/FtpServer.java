/*
 * Holds SFTP connection settings and opens and closes one SFTP session through SFTPChannel. setup
 * passes host, username, password and port in a map, asks SFTPChannel for an sftp channel with a
 * 60000 timeout value, connects, and reports any exception as false. getChannel then hands out the
 * ChannelSftp used for transfers, and bye quits that channel and closes the SFTPChannel.
 */
package com.huawei.iccp.util.sftp;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;

import java.util.HashMap;
import java.util.Map;

public class FtpServer {

    private static final OssLog log = OssLogFactory.getLog(FtpServer.class);
    private SFTPChannel channel = null;
    protected String host = null;
    protected String port = "22";
    protected String user = "ftpuser";
    protected String password = null;
    private ChannelSftp chSftp = null;

    public FtpServer(String host, String port, String user, String pwd) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = pwd;
    }

    public boolean setup() {
        boolean bret = true;
        Map<String, String> sftpDetails = new HashMap<String, String>();
        sftpDetails.put("host", this.host);
        sftpDetails.put("username", this.user);
        sftpDetails.put("password", this.password);
        sftpDetails.put("port", this.port);

        channel = new SFTPChannel();
        // Cleared first so that, if getChannel throws, this object no longer exposes a channel
        // from an earlier setup.
        chSftp = null;
        try {
            chSftp = (ChannelSftp) channel.getChannel("sftp", sftpDetails, 60000);
            log.debug("start connection");
            channel.connect();
        } catch (JSchException e) {
            log.error("connection error", e);
            bret = false;
        } catch (Exception e) {
            log.warn(e.toString());
            bret = false;
        }

        return bret;
    }

    /**
     * Good bye
     */
    public void bye() {

        // Both references are null-checked so bye can run after a failed or partial setup; an
        // error closing the SFTPChannel is logged, not thrown.
        if (null != chSftp) {
            chSftp.quit();
        }

        try {
            if (null != channel) {
                channel.closeChannel();
            }
        } catch (Exception e) {
            log.warn(e.toString());
        }
        log.info("ftp exit gracefuly");
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @return port
     */
    public String getPort() {
        return port;
    }

    /**
     * @param port
     *            的 port 进行设置。
     */
    public void setPort(String port) {
        this.port = port;
    }

    /**
     * @return user
     */
    public String getUser() {
        return user;
    }

    /**
     * @param user
     *            的 user 进行设置。
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password
     *            的 password 进行设置。
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns null until setup has obtained a channel.
     */
    public ChannelSftp getChannel() {
        return chSftp;
    }

}
