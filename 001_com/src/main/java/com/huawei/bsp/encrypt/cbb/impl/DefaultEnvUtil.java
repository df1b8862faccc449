/*
 * Builds the directory paths for root and work key files, checking a JVM system property first and
 * then environment variables, and throws IllegalArgumentException when none is set.
 */
package com.huawei.bsp.encrypt.cbb.impl;

public final class DefaultEnvUtil {
    private DefaultEnvUtil() {
    }

    private static final String ROOT_KEY_HOME = "ROOT_KEY_HOME";

    private static final String WORK_KEY_HOME = "WORK_KEY_HOME";

    private static final String CIPHER_ROOT = "CIPHER_ROOT";

    private static final String OSS_ROOT = "OSS_ROOT";

    private static final String APP_ROOT = "APP_ROOT";

    private static final String KEY_FOLDER = "/etc/cipher";

    /**
     * Lookup order: the ROOT_KEY_HOME property plus /etc/cipher, then the CIPHER_ROOT variable
     * used as is, then OSS_ROOT plus /etc/cipher. For example, property "/opt/a" gives
     * "/opt/a/etc/cipher".
     */
    public static String getRootKeyHome() {
        String prop = System.getProperty(ROOT_KEY_HOME);
        if (prop == null) {
            prop = System.getenv(CIPHER_ROOT);
        } else {
            prop = prop + KEY_FOLDER;
        }
        if (prop == null) {
            prop = System.getenv(OSS_ROOT);
            if (prop != null) {
                prop = prop + KEY_FOLDER;
            }
        }
        if (prop == null) {
            throw new IllegalArgumentException("OSS_ROOT not properly set.");

        }
        return prop;
    }

    /**
     * The WORK_KEY_HOME property takes priority over the APP_ROOT variable, and either one gets
     * /etc/cipher appended.
     */
    public static String getWorkKeyHome() {

        String prop = System.getProperty(WORK_KEY_HOME);
        if (prop == null) {
            prop = System.getenv(APP_ROOT);
        }
        if (prop == null) {
            throw new IllegalArgumentException("APP_ROOT not properly set.");

        }
        prop = prop + KEY_FOLDER;
        return prop;
    }

}
