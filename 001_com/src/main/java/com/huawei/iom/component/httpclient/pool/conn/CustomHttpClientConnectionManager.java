/*
 * Extends the pooling connection manager with a side table of connections keyed by connection id,
 * each stamped with the time it was last added. Callers record a connection through addConnEntry,
 * and releasing a closed connection drops it from the table. closeExpiredConnections closes,
 * releases and drops every entry whose stamp is older than a given age. All table changes run
 * under the one lock, and removal during a sweep goes through enumConnEntry's iterator.
 */
package com.huawei.iom.component.httpclient.pool.conn;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpClientConnection;
import org.apache.http.config.Registry;
import org.apache.http.conn.ManagedHttpClientConnection;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomHttpClientConnectionManager extends PoolingHttpClientConnectionManager
{
    private static final Logger log = LoggerFactory.getLogger(CustomHttpClientConnectionManager.class);
    
    /**
     * Guards every access to connMap but the logged size.
     */
    private final Lock lock;
    
    /**
     * Keyed by ManagedHttpClientConnection.getId(); releaseConnection and addConnEntry must build
     * the same key for a removal to find its entry.
     */
    private final Map<String, ConnEntry> connMap = new HashMap<String, ConnEntry>();
    
    public CustomHttpClientConnectionManager(Registry<ConnectionSocketFactory> socketFactoryRegistry)
    {
        super(socketFactoryRegistry);
        this.lock = new ReentrantLock();
    }
    
    @Override
    public void releaseConnection(final HttpClientConnection managedConn, final Object state, final long keepalive,
        final TimeUnit tunit)
    {
        // Only closed connections are untracked here; an open one stays in the table until a sweep
        // removes it or it is released after closing.
        if (false == managedConn.isOpen())
        {
            if (managedConn instanceof ManagedHttpClientConnection)
            {
                String key = ((ManagedHttpClientConnection)managedConn).getId();
                lock.lock();
                try
                {
                    if (connMap.containsKey(key))
                    {
                        log.info("Remove connection: {}", key);
                        connMap.remove(key);
                    }
                }
                finally
                {
                    lock.unlock();
                }
            }
        }
        super.releaseConnection(managedConn, state, keepalive, tunit);
    }
    
    /**
     * Goes straight to the pool, skipping the override above, so it never touches connMap.
     * closeExpiredConnections calls it while enumConnEntry iterates the map, where a direct
     * connMap.remove would break the iteration.
     */
    public void releaseConnection(final HttpClientConnection managedConn)
    {
        super.releaseConnection(managedConn, null, 0, TimeUnit.MILLISECONDS);
    }
    
    /**
     * Closes, releases and untracks connections not updated within the given time.
     */
    public void closeExpiredConnections(long effectiveTime, TimeUnit tunit)
    {
        // Example: 30 seconds becomes 30000 ms, and at a clock of 100000 the cutoff is 70000. An
        // entry stamped 65000 is swept and one stamped 75000 stays. A negative age is clamped to
        // 0, which sweeps every entry stamped before now.
        effectiveTime = tunit.toMillis(effectiveTime);
        if (effectiveTime < 0)
        {
            effectiveTime = 0;
        }
        final long expiredTime = System.currentTimeMillis() - effectiveTime;
        enumConnEntry(new IConnEntryCallback<String, ConnEntry>()
        {
            @Override
            public boolean process(Map.Entry<String, ConnEntry> entry)
            {
                boolean bRet = false;
                if (entry.getValue().getUpdateTime() < expiredTime)
                {
                    HttpClientConnection conn = entry.getValue().getConn();
                    try
                    {
                        if (conn.isOpen())
                        {
                            log.error("Close unexpected connection: {}", conn);
                            conn.close();
                        }
                    }
                    catch (IOException e)
                    {
                        log.error("IOException: {}", e.getMessage());
                    }
                    finally
                    {
                        // Runs even when close failed, and bRet is set true here, so each entry
                        // past the cutoff leaves both the pool and the table.
                        releaseConnection(conn);
                        bRet = true;
                    }
                }
                return bRet;
            }
            
        });
    }
    
    public void addConnEntry(ManagedHttpClientConnection conn)
    {
        if ((null == conn) || (!conn.isOpen()))
        {
            return;
        }
        final long now = System.currentTimeMillis();
        String key = String.valueOf(conn.getId());
        lock.lock();
        try
        {
            ConnEntry connEntry = connMap.get(key);
            // A known id only gets a fresh stamp and keeps its first connection object, while a
            // new id is inserted. Entries not refreshed within the idle timeout are closed by the
            // monitor's next pass.
            if (null != connEntry)
            {
                connEntry.setUpdateTime(now);
            }
            else
            {
                connEntry = new ConnEntry(conn, now);
                log.info("Hash key: {}, connection: {}", key, conn);
                connMap.put(key, connEntry);
            }
        }
        finally
        {
            lock.unlock();
        }
    }
    
    protected void enumConnEntry(IConnEntryCallback<String, ConnEntry> callback)
    {
        log.info("Connection map size {}", connMap.size());
        // The lock is held for the whole walk, so the callback runs under it and addConnEntry
        // calls on other threads wait until the sweep ends.
        lock.lock();
        try
        {
            Iterator<Map.Entry<String, ConnEntry>> it = connMap.entrySet().iterator();
            Map.Entry<String, ConnEntry> entry;
            while (it.hasNext())
            {
                entry = it.next();
                if (callback.process(entry))
                {
                    log.info("Remove connection: {}", entry.getKey());
                    it.remove();
                }
            }
        }
        finally
        {
            lock.unlock();
        }
    }
    
}
