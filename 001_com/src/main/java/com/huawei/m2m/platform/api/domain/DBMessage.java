package com.huawei.m2m.platform.api.domain;

/*
 * Database name and credentials.
 */
public class DBMessage
{

    private String username;
    private String password;
    private String dbname;

    public DBMessage(String dbname, String user, String pwd)
    {
        this.dbname = dbname;
        this.username = user;
        this.password = pwd;
    }

    // set DB Name
    public void setDBName(String db)
    {
        this.dbname = db;
    }

    // get DB Name
    public String getDBName()
    {
        return this.dbname;
    }

    // set user
    public void setUserName(String user)
    {
        this.username = user;
    }

    // get user
    public String getUserName()
    {
        return this.username;
    }

    // set password
    public void setPassword(String pwd)
    {
        this.password = pwd;
    }

    // get password
    public String getPassword()
    {
        return this.password;
    }

}
