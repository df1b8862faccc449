/*
 * Lazily creates one shared JedisPool for a single Redis server and hands out connections from it.
 * The singleton is built on the first getInstance through the holder class. Timeout, pool config
 * and server may be replaced afterwards, but poolInit reads them only once, when getJedis first
 * finds no pool. Callers borrow with getJedis and give connections back with closeJedis.
 */
package com.huawei.iccp.redis.util;

import com.huawei.iccp.redis.config.ConnectionInfo;
import com.huawei.iccp.redis.config.RedisServer;

import java.util.List;

import org.apache.log4j.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class RedisPool
{

    private static final Logger logger = Logger.getLogger(RedisPool.class);

    /**
     * Upper bound on borrow attempts in getJedis, counting the first one.
     */
    private static final int MAX_TIMES = 10;

    private static final int DEFAULT_MAX_ACTIVE = 1600;

    private static final int DEFAULT_MAX_IDLE = 1600;

    private static final int DEFAULT_MAX_WAIT = 100000;

    private static final String DEFAULT_SERVER_NAME = "127.0.0.1";

    private static final int DEFAULT_PORT = 8080;

    private static final String DEFAULT_DBNAME = "demo";

    private static final String DEFAULT_USER = "demoUser";

    private static final String DEFAULT_VALUE = "demoValue";
    
    /**
     * Milliseconds, passed to the JedisPool constructor; changing it after the pool exists has no
     * effect.
     */
    private int timeout = 20000;

    private JedisPool jedisPool = null;

    private JedisPoolConfig poolConfig = null;

    private RedisServer redisServer = null;

    /**
     * Guards only redisServer reads and writes; poolInit synchronizes on this instance instead, so
     * the two locks are independent.
     */
    private Object lock = new Object();

    /**
     * The JVM initializes this holder, and so runs the constructor, only on the first getInstance
     * call, and class initialization guarantees that happens once across threads.
     */
    private static class RedisPoolHolder
    {

        private static final RedisPool instance = new RedisPool();

    }

    public static final RedisPool getInstance()
    {

        return RedisPoolHolder.instance;

    }

    /**
     * Starts from the redis list of the app config file, else from the defaults; setRedisServer
     * must be called before the first getJedis for other settings to take effect.
     */
    private RedisPool()
    {
        poolConfig = new JedisPoolConfig();
        poolConfig.setMaxIdle(DEFAULT_MAX_IDLE);
        poolConfig.setMaxActive(DEFAULT_MAX_ACTIVE);
        poolConfig.setMaxWait(DEFAULT_MAX_WAIT);
        poolConfig.setTestOnBorrow(true);

        redisServer = new RedisServer();
        redisServer.setServerName(DEFAULT_SERVER_NAME);
        redisServer.setPort(DEFAULT_PORT);
        redisServer.setDbName(DEFAULT_DBNAME);
        redisServer.setUser(DEFAULT_USER);
        redisServer.setPValue(DEFAULT_VALUE);
        // A non-empty config list replaces the defaults entirely with its first entry; null or an
        // empty list keeps the defaults.
        List<RedisServer> servers = ConnectionInfo.getRedisServerList();
        if (null != servers && !servers.isEmpty())
        {
            redisServer = servers.get(0);
        }

    }

    /**
     * 获取超时时间
     */
    public int getTimeout()
    {
        return timeout;
    }

    /**
     * 设置jedis连接池的超时时间,默认为20秒
     */
    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    /**
     * 获取JedisPoolConfig.
     */
    public JedisPoolConfig getJedisPoolConfig()
    {
        return poolConfig;
    }

    /**
     * 设置JedisPoolConfig.
     */
    public void setJedisPoolConfig(JedisPoolConfig poolConfig)
    {
        this.poolConfig = poolConfig;
    }

    /**
     * 获取RedisServer.
     */
    public RedisServer getRedisServer()
    {
        synchronized (lock)
        {
            return this.redisServer;
        }
    }

    /**
     * 设置RedisServer.
     */
    public void setRedisServer(RedisServer redisServer)
    {
        synchronized (lock)
        {
            this.redisServer = redisServer;
        }
    }

    /**
     * 获取数据库操作对象
     */
    public Jedis getJedis()
    {

        // This unlocked check skips synchronization once the pool exists; poolInit checks again
        // under its lock so concurrent first callers create only one pool.
        if (null == jedisPool)
        {
            poolInit();
        }

        // poolInit logs and swallows construction errors, leaving the pool null, so this caller
        // gets null and a later call retries initialization.
        if (null == jedisPool)
        {
            return null;
        }

        Jedis jedis = null;
        int count = 0;
        // Tries at least once and stops at the first non-null connection or after MAX_TIMES tries;
        // if every borrow fails, getAJedis runs 10 times and null is returned.
        do
        {
            jedis = getAJedis();
            count++;
        } while ((jedis == null) && (count < MAX_TIMES));

        return jedis;
    }

    /**
     * 初始化连接池
     */
    private synchronized void poolInit()
    {
        if (null != jedisPool)
        {
            return;
        }
        try
        {
            // An empty password string selects the constructor without a password; a null
            // getPValue throws NullPointerException, which is caught and logged, and no pool is
            // made.
            if (redisServer.getPValue().isEmpty())
            {
                jedisPool = new JedisPool(poolConfig, redisServer.getHost(), redisServer.getPort(), timeout);
            }
            else
            {
                jedisPool = new JedisPool(poolConfig, redisServer.getHost(), redisServer.getPort(), timeout,
                        redisServer.getPValue());
            }
        }
        catch (Exception e)
        {
            logger.error("error", e);
        }
    }

    /**
     * 获取数据库操作对象
     */
    private Jedis getAJedis()
    {
        Jedis jedis = null;
        try
        {
            if (jedisPool != null)
            {
                // Borrow exceptions are caught below, so each failed attempt returns null and
                // getJedis can retry.
                jedis = jedisPool.getResource();
            }
        }
        catch (Exception e)
        {
            logger.error("Get jedis error : ", e);
            closeJedis(jedis);
        }
        return jedis;
    }

    /**
     * 归还一个连接
     */
    public void closeJedis(Jedis jedis)
    {
        // Hands the connection back to the pool; a null connection, or a call before the pool
        // exists, does nothing.
        if ((jedis != null) && (jedisPool != null))
        {
            jedisPool.returnResourceObject(jedis);
        }
    }

}
