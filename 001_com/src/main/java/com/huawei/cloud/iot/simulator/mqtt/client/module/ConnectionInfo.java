package com.huawei.cloud.iot.simulator.mqtt.client.module;

/**
 * What MqttClientService needs to open one broker connection; getUrl is the server address the
 * user typed, to which the service adds the tcp:// or ssl:// scheme and the port.
 */
public class ConnectionInfo {
    private String serverIp;
    private int port;
    private String clientId;
    private String username;
    private String password;
    private Integer keepAlive;
    private Boolean cleanSession;
    private Boolean mqtts;

    public ConnectionInfo(String serverIp, int port, String clientId, String username, String password,
                          Integer keepAlive, Boolean cleanSession, Boolean mqtts) {
        this.serverIp = serverIp;
        this.port = port;
        this.clientId = clientId;
        this.username = username;
        this.password = password;
        this.keepAlive = keepAlive;
        this.cleanSession = cleanSession;
        this.mqtts = mqtts;
    }

    /**
     * Returns the same value as getServerIp.
     */
    public String getUrl() {
        return serverIp;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getPort() {
        return port;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Unboxes keepAlive, so the constructor must get a non-null value. The same holds for
     * cleanSession and mqtts below.
     */
    public int getKeepAlive() {
        return keepAlive;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public boolean isMqtts() {
        return mqtts;
    }
}
