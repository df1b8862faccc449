package com.huawei.bsp.deploy.util;

/**
 * Single entry for system properties, environment variables and process exit.
 */
public final class SystemUtil {
    private SystemUtil() {
    }

    public static String getProperty(String key) {
        return System.getProperty(key);
    }

    /**
     * def is returned only when the property is not set.
     */
    public static String getProperty(String key, String def) {
        return System.getProperty(key, def);
    }

    public static String getenv(String name) {
        return System.getenv(name);
    }

    /**
     * Ends the process with the given status.
     */
    public static void exit(int status) {
        // Never returns normally; shutdown hooks run before the JVM halts.
        System.exit(status);
    }
}
