/*
 * Builds the list of Redis server settings from a JSON config file whose path comes from an
 * environment variable. getRedisServerList reads the variable, readRedisServerList loads the file
 * as UTF-8 text, and parseRedisServerList walks the "redis" object, turning the first map of each
 * instance's array into a RedisServer with a decrypted password. An unset variable yields null,
 * while an unreadable file or a missing section yields an empty list, so callers must handle both.
 */
package com.huawei.iccp.redis.config;

import com.huawei.iccp.util.cipher.CipherUtil;
import com.huawei.iccp.util.json.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class ConnectionInfo
{
    private static final Logger log = Logger.getLogger(ConnectionInfo.class);

    public static List<RedisServer> getRedisServerList()
    {
        // Null here means the variable is unset; the caller then gets null rather than an empty
        // list.
        String appCfgFilePath = System.getenv(Constants.ENV_APP_CONF_FILE);

        if (null == appCfgFilePath)
        {
            log.error("Get appCfgFilePath by env failed.");
            return null;
        }
        return readRedisServerList(appCfgFilePath);
    }

    private static List<RedisServer> readRedisServerList(final String cfgFileAbsolutePath)
    {
        File file = null;
        String cfgString = null;
        try
        {
            file = new File(cfgFileAbsolutePath);
            cfgString = FileUtils.readFileToString(file, "UTF-8");
            return parseRedisServerList(cfgString);
        }
        catch (IOException e)
        {
            log.error(e.getStackTrace());
            // A read failure is reported as an empty list, so the caller falls back exactly as
            // when the file has no servers.
            return new ArrayList<RedisServer>();
        }
    }

    private static List<RedisServer> parseRedisServerList(final String cfgString)
    {
        RedisServer redisServer = null;
        List<RedisServer> redisServerList = new ArrayList<RedisServer>();
        Map<?, ?> cfgMap = JsonUtil.changeJsonStr2Map(cfgString);
        if (null == cfgMap)
        {
            log.error("cfgMap is null.");
            return redisServerList;
        }
        // The value under "redis" is cast to a map; a non-object value throws ClassCastException,
        // which is not caught here.
        Map<?, ?> redisMap = (Map<?, ?>) cfgMap.get(Constants.REDIS);
        if (null == redisMap)
        {
            log.error("redisMap is null.");
            return redisServerList;
        }
        for (Map.Entry<?, ?> redisInstance : redisMap.entrySet())
        {
            // Each instance value must be a JSON array; only its first element is read, so extra
            // entries are ignored and an empty array throws IndexOutOfBoundsException.
            List<?> instanceInfo = (List<?>) (redisInstance.getValue());
            Map<?, ?> serverInfo = (Map<?, ?>) instanceInfo.get(0);
            if (null == serverInfo)
            {
                log.warn("serverInfo is null.");
                continue;
            }
            // Port must be stored as a JSON integer because of the Integer cast; the last argument
            // joins dbName, user and the decrypted passwd with '@', for example "db0@app@secret".
            redisServer = new RedisServer((String) serverInfo.get(Constants.SERVER_NAME),
                    (Integer) serverInfo.get(Constants.PORT), (String) serverInfo.get(Constants.DB_NAME),
                    (String) serverInfo.get(Constants.USER),
                    (String) serverInfo.get(Constants.DB_NAME) + '@' + (String) serverInfo.get(Constants.USER) + '@'
                            + CipherUtil.decrypt((String) serverInfo.get(Constants.PASSWD)));
            redisServerList.add(redisServer);
        }
        return redisServerList;
    }

}
