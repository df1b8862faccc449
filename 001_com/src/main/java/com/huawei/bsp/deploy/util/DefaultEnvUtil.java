package com.huawei.bsp.deploy.util;

import java.io.File;

/**
 * Deployment folders and names of the running process. Each value is read from the system
 * property of the same name first and from the environment variable second.
 */
public final class DefaultEnvUtil {
    private static final String OSS_ROOT = "OSS_ROOT";

    private static final String OSS_PUB_ROOT = "OSS_PUB_ROOT";

    private static final String RUNTIME_CENTER_ROOT = "RUNTIME_CENTER_ROOT";

    private static final String APP_ROOT = "APP_ROOT";

    private static final String APP_TMP_DIR = "APP_TMP_DIR";

    private static final String APP_LOG_DIR = "_APP_LOG_DIR";

    private static final String PROCESS_NAME = "PROCESS_NAME";

    private static final String APP_NAME = "APP_NAME";

    private DefaultEnvUtil() {
    }

    /**
     * A system property wins over an environment variable of the same name; null when neither is
     * set.
     */
    private static String get(String name) {
        String value = SystemUtil.getProperty(name);
        if (value == null) {
            value = SystemUtil.getenv(name);
        }
        return value;
    }

    public static String getOssRoot() {
        return get(OSS_ROOT);
    }

    /**
     * Folder holding the deployed applications' pub folders; OSS_ROOT when not set apart.
     */
    public static String getOssPubRoot() {
        String value = get(OSS_PUB_ROOT);
        return value != null ? value : getOssRoot();
    }

    /**
     * Root of the runtime (etc/framework lives below it); the application root when not set apart.
     */
    public static String getRuntimeCenterRoot() {
        String value = get(RUNTIME_CENTER_ROOT);
        // Null when neither RUNTIME_CENTER_ROOT nor APP_ROOT is set.
        return value != null ? value : getAppRoot();
    }

    public static String getAppRoot() {
        return get(APP_ROOT);
    }

    /**
     * The application's temporary folder, else java.io.tmpdir.
     */
    public static String getAppTmpDir() {
        String value = get(APP_TMP_DIR);
        // java.io.tmpdir is read straight from System, not through SystemUtil, and never from the
        // environment.
        return value != null ? value : System.getProperty("java.io.tmpdir");
    }

    /**
     * The application's log folder, else the log.dir property, else APP_ROOT/log.
     */
    public static String getAppLogDir() {
        String value = get(APP_LOG_DIR);
        if (value == null) {
            // log.dir is read only as a system property, not from the environment.
            value = SystemUtil.getProperty("log.dir");
        }
        // Null when none of the three is set; with APP_ROOT=/opt/app on Unix the result is
        // /opt/app/log.
        if (value == null && getAppRoot() != null) {
            value = getAppRoot() + File.separator + "log";
        }
        return value;
    }

    public static String getProcessName() {
        return get(PROCESS_NAME);
    }

    public static String getAppName() {
        return get(APP_NAME);
    }
}
