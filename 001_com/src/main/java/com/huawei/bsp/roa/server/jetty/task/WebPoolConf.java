/*
 * Settings for one named request pool: thread and queue limits (10 each by default), a set of
 * URLs, a set of URL prefixes, and the pool built for it.
 */
package com.huawei.bsp.roa.server.jetty.task;

import com.huawei.bsp.util.concurrent.QueuedThreadPool;

import java.util.HashSet;
import java.util.Set;

public class WebPoolConf {
    private int maxThreadSize = 10;
    private int maxQueueSize = 10;
    
    private String poolName;
    
    private Set<String> urlList = new HashSet<String>();
    
    private Set<String> startWithList = new HashSet<String>();
    
    // 由poolManager去设置
    private QueuedThreadPool threadPool = null;

    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public int getMaxThreadSize() {
        return maxThreadSize;
    }

    public void setMaxThreadSize(int maxThreadSize) {
        this.maxThreadSize = maxThreadSize;
    }

    public int getMaxQueueSize() {
        return maxQueueSize;
    }

    public void setMaxQueueSize(int maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }

    public Set<String> getUrlList() {
        return urlList;
    }

    /**
     * The given set is stored as is, so later changes by the caller show through.
     */
    public void setUrlList(Set<String> urlList) {
        this.urlList = urlList;
    }
     
    public Set<String> getStartWithList() {
        return startWithList;
    }

    public void setStartWithList(Set<String> startWithList) {
        this.startWithList = startWithList;
    }

    public QueuedThreadPool getThreadPool() {
        return threadPool;
    }

    public void setThreadPool(QueuedThreadPool threadPool) {
        this.threadPool = threadPool;
    }

    /**
     * Appends the pool name directly to the default identity text, with no separator.
     */
    public String toString() {
        return super.toString()  + poolName ;
    }
}
