package com.huawei.m2m.platform.api.domain;

/**
 * Address of an application process or service: its IP and port.
 */
public class AppAddress
{
    private String ip;

    private int port;

    /**
     * ip and port are set together here; only ip has a setter, so the port keeps its constructed
     * value.
     */
    public AppAddress(String ip, int port)
    {
        this.ip = ip;
        this.port = port;
    }

    public String getIp()
    {
        return ip;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }


    @Override
    public String toString()
    {
        return "AppAddress [ip=" + ip + ", port=" + port + "]";
    }
}
