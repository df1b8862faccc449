/*
 * Holds the settings of one HTTP client pool, starting from the defaults in the field
 * initialisers. The monitor thread reads idleConnTimeout, connMonitorPeriod and poolName on every
 * pass, so a setter called later takes effect on its next pass. valid() reports whether any of six
 * size and time fields is negative.
 */
package com.huawei.iom.component.httpclient.pool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This struct define of the httpclient pool config bean.
 */
public class PoolConfigBean
{
    private static final Logger log = LoggerFactory.getLogger(PoolConfigBean.class);
    
    /**
     * Labels the monitor thread's log lines; it has no default and may stay null.
     */
    private String poolName;
    private boolean isHttps = false;
    private int maxTotalConnection = 200;
    private int maxConnectionPerRoute = 200;
    private int socketTimeout = 10000;
    private int connectTimeout = 3000;
    private int connectionRequestTimeout = 60000;
    private int msgMaxHeaderCount = 200;
    private int msgMaxLineLength = 4096;
    private int defaultKeepAliveTime = 30000;
    /**
     * In milliseconds: the monitor closes pooled connections idle longer than this, and tracked
     * connections not refreshed within it.
     */
    private int idleConnTimeout = 30000;
    /**
     * Milliseconds the monitor waits between passes; 0 makes it wait until it is shut down.
     */
    private int connMonitorPeriod = 10000;
    
    public boolean isHttps()
    {
        return isHttps;
    }
    
    public void setHttps(boolean isHttps)
    {
        this.isHttps = isHttps;
    }
    
    public int getMaxTotalConnection()
    {
        return maxTotalConnection;
    }
    
    public void setMaxTotalConnection(int maxTotalConnection)
    {
        this.maxTotalConnection = maxTotalConnection;
    }
    
    public int getMaxConnectionPerRoute()
    {
        return maxConnectionPerRoute;
    }
    
    public void setMaxConnectionPerRoute(int maxConnectionPerRoute)
    {
        this.maxConnectionPerRoute = maxConnectionPerRoute;
    }
    
    public int getSocketTimeout()
    {
        return socketTimeout;
    }
    
    public void setSocketTimeout(int socketTimeout)
    {
        this.socketTimeout = socketTimeout;
    }
    
    public int getConnectTimeout()
    {
        return connectTimeout;
    }
    
    public void setConnectTimeout(int connectTimeout)
    {
        this.connectTimeout = connectTimeout;
    }
    
    public int getConnectionRequestTimeout()
    {
        return connectionRequestTimeout;
    }
    
    public void setConnectionRequestTimeout(int connectionRequestTimeout)
    {
        this.connectionRequestTimeout = connectionRequestTimeout;
    }
    
    public int getMsgMaxHeaderCount()
    {
        return msgMaxHeaderCount;
    }
    
    public void setMsgMaxHeaderCount(int msgMaxHeaderCount)
    {
        this.msgMaxHeaderCount = msgMaxHeaderCount;
    }
    
    public int getMsgMaxLineLength()
    {
        return msgMaxLineLength;
    }
    
    public void setMsgMaxLineLength(int msgMaxLineLength)
    {
        this.msgMaxLineLength = msgMaxLineLength;
    }
    
    public int getDefaultKeepAliveTime()
    {
        return defaultKeepAliveTime;
    }
    
    public void setDefaultKeepAliveTime(int defaultKeepAliveTime)
    {
        this.defaultKeepAliveTime = defaultKeepAliveTime;
    }
    
    public int getIdleConnTimeout()
    {
        return idleConnTimeout;
    }
    
    /**
     * Read again on every monitor pass for two of its three cleanups, so a new value applies after
     * the current wait ends.
     */
    public void setIdleConnTimeout(int idleConnTimeout)
    {
        this.idleConnTimeout = idleConnTimeout;
    }
    
    /**
     * Checks six fields in order and returns false at the first negative one, after logging that
     * field's name, so only the first negative value is reported. Zero passes each check. The
     * three timeouts, the monitor period and the pool name are not examined.
     */
    public boolean valid()
    {
        // Example: maxTotalConnection of -1 logs its message and returns false without checking
        // the rest, while 0 goes on to the next check.
        if (maxTotalConnection < 0)
        {
            log.error("maxTotalConnection value is invalid.");
            return false;
        }
        if (maxConnectionPerRoute < 0)
        {
            log.error("maxConnectionPerRoute value is invalid.");
            return false;
        }
        if (msgMaxHeaderCount < 0)
        {
            log.error("msgMaxHeaderCount value is invalid.");
            return false;
        }
        if (msgMaxLineLength < 0)
        {
            log.error("msgMaxLineLength value is invalid.");
            return false;
        }
        if (defaultKeepAliveTime < 0)
        {
            log.error("defaultKeepAliveTime value is invalid.");
            return false;
        }
        if (idleConnTimeout < 0)
        {
            log.error("idleConnTimeout value is invalid.");
            return false;
        }
        return true;
    }
    
    public String getPoolName()
    {
        return poolName;
    }
    
    public void setPoolName(String poolName)
    {
        this.poolName = poolName;
    }
    
    /**
     * Read afresh at the start of each monitor pass, so a change takes effect once the current
     * wait ends.
     */
    public int getConnMonitorPeriod()
    {
        return connMonitorPeriod;
    }
    
    public void setConnMonitorPeriod(int connMonitorPeriod)
    {
        this.connMonitorPeriod = connMonitorPeriod;
    }
}
