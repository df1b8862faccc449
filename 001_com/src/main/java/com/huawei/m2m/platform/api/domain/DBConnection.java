package com.huawei.m2m.platform.api.domain;

/**
 * Connection details of one database as the platform configuration files give them: host, ports,
 * database name, user and password (plain, decrypted by the reader), and the instance's
 * administrator account.
 */
public class DBConnection
{
    /**
     * Host name or address of the database server
     */
    private String hostIp;

    /**
     * Port for read/write connections
     */
    private int port;

    /**
     * Port for read-only connections
     */
    private int readPort;

    /**
     * Database name
     */
    private String dbName;

    /**
     * Database user
     */
    private String user;

    /**
     * Database user's password, already decrypted
     */
    private String password;

    /**
     * Administrator of the database instance
     */
    private String adminUser;

    /**
     * Administrator's password, already decrypted
     */
    private String adminPasswd;

    public String getHostIp()
    {
        return hostIp;
    }

    public void setHostIp(String hostIp)
    {
        this.hostIp = hostIp;
    }

    public int getPort()
    {
        return port;
    }

    /**
     * No range check here; an unset port reads as 0.
     */
    public void setPort(int port)
    {
        this.port = port;
    }

    public void setReadPort(int readPort)
    {
        this.readPort = readPort;
    }

    public String getDbName()
    {
        return dbName;
    }

    public void setDbName(String dbName)
    {
        this.dbName = dbName;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getPassword()
    {
        return password;
    }

    /**
     * Holds the decrypted password. The class has no toString of its own, so printing the object
     * shows only the class name and hash code, not this value.
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setAdminUser(String adminUser)
    {
        this.adminUser = adminUser;
    }

    public void setAdminPasswd(String adminPasswd)
    {
        this.adminPasswd = adminPasswd;
    }
}
