/*
 * String keys and environment variable names used to locate the application config file and parse
 * its Redis section.
 */
package com.huawei.iccp.redis.config;

class Constants
{

    public static final String APP_NAME = "PROCESS_NAME";

    public static final String ENV_OSS_SYSCONF_ROOT = "OSS_SYSCONF_ROOT";

    public static final String ENV_APP_CONF_FILE = "APP_CONF_FILE";

    /**
     * Key of the object mapping each Redis instance name to a JSON array of server maps.
     */
    public static final String REDIS = "redis";

    public static final String SERVER_NAME = "serverName";

    public static final String PORT = "port";

    public static final String DB_NAME = "dbName";

    public static final String USER = "user";

    public static final String PASSWD = "passwd";
    
    public static final String TYPE = "type";
    
    public static final String REDIS_TYPE = "redis";

}
