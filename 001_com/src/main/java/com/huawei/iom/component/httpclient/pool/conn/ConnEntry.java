/*
 * Pairs a pooled connection with the last time, in epoch milliseconds, that the manager recorded
 * it. The time is mutable, so a repeated add refreshes the entry without replacing the connection.
 */
package com.huawei.iom.component.httpclient.pool.conn;

import org.apache.http.HttpClientConnection;

public class ConnEntry
{
    private final HttpClientConnection conn;
    private long updateTime;
    
    public ConnEntry(HttpClientConnection conn, long updateTime)
    {
        super();
        this.conn = conn;
        setUpdateTime(updateTime);
    }
    
    public HttpClientConnection getConn()
    {
        return conn;
    }
    
    public long getUpdateTime()
    {
        return updateTime;
    }
    
    public void setUpdateTime(long updateTime)
    {
        this.updateTime = updateTime;
    }
}
