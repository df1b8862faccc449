package com.huawei.iccp.redis.config;

/**
 * One redis server entry of the app config: host, port, database name, user and the password
 * value passed to the server.
 */
public class RedisServer
{
    private String serverName;

    private int port;

    private String dbName;

    private String user;

    private String pValue;

    public RedisServer()
    {
    }

    public RedisServer(String serverName, Integer port, String dbName, String user, String pValue)
    {
        this.serverName = serverName;
        // The Integer is unboxed here, so a null port throws NullPointerException. The no-argument
        // constructor leaves the port at 0.
        this.port = port;
        this.dbName = dbName;
        this.user = user;
        this.pValue = pValue;
    }

    /**
     * The host to connect to: the server name of the entry.
     */
    public String getHost()
    {
        // Returns the server name as set; no lookup or resolution happens here.
        return serverName;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public void setDbName(String dbName)
    {
        this.dbName = dbName;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getPValue()
    {
        return pValue;
    }

    public void setPValue(String pValue)
    {
        this.pValue = pValue;
    }
}
