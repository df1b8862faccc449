/*
 * Immutable pair of an address text and a port, printed as ip:port. Neither value is checked, so
 * an IPv6 text prints without brackets.
 */
package com.huawei.bsp.deploy.model;

/**
 * An IP address with a port.
 */
public class IpPortPair {
    private final String ip;

    private final int port;

    public IpPortPair(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
