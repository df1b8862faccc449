package com.huawei.iccp.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.huawei.iccp.redis.util.RedisPool;
import com.huawei.iccp.util.IccpTestEnv;
import com.huawei.iccp.util.cipher.CipherUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * RedisPool with the redis list read by ConnectionInfo from $APP_CONF_FILE (password
 * encrypted with the shared key), against a redis-server started with a password on a free port;
 * a wrong password is refused.
 */
public class RedisPoolTest
{
    private static Process redis;

    private static int port;

    @BeforeClass
    public static void start() throws Exception
    {
        // The key files must exist before CipherUtil.encrypt runs in appConf.
        IccpTestEnv.keys();
        port = IccpTestEnv.freePort();
        // ConnectionInfo hands on dbName@user@password
        redis = IccpTestEnv.redis(port, "iccp@tester@S3cret");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        redis.destroy();
        redis.waitFor();
        // APP_CONF_FILE is deleted so other test classes do not read this redis config.
        new File(System.getenv("APP_CONF_FILE")).delete();
    }

    private static void appConf(String password) throws Exception
    {
        File f = new File(System.getenv("APP_CONF_FILE"));
        f.getParentFile().mkdirs();
        String json = "{\"redis\":{\"iccpredis\":[{\"serverName\":\"127.0.0.1\",\"port\":" + port
                + ",\"dbName\":\"iccp\",\"user\":\"tester\",\"passwd\":\"" + CipherUtil.encrypt(password) + "\"}]}}";
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** A pool built as getInstance builds it, each time reading the app config again. */
    private static RedisPool newPool() throws Exception
    {
        Constructor<RedisPool> c = RedisPool.class.getDeclaredConstructor();
        // The constructor is not public; calling it directly gives a fresh pool per test instead
        // of a cached instance.
        c.setAccessible(true);
        return c.newInstance();
    }

    @Test(timeout = 20000)
    public void poolConnectsWithTheServerAndPasswordOfTheAppConfig() throws Exception
    {
        appConf("S3cret");
        RedisPool pool = newPool();
        assertEquals(port, pool.getRedisServer().getPort());
        Jedis jedis = pool.getJedis();
        assertNotNull(jedis);
        try
        {
            jedis.set("iccp:test", "value-1");
            assertEquals("value-1", jedis.get("iccp:test"));
        }
        finally
        {
            pool.closeJedis(jedis);
        }
    }

    @Test(timeout = 20000)
    public void wrongPasswordIsRefused() throws Exception
    {
        appConf("wrong");
        // A refused password gives null from getJedis, not an exception.
        assertNull(newPool().getJedis());
    }
}
