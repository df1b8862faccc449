package com.huawei.talc.save.utils;

import java.io.File;

/**
 * Checks a file path built from settings before it is opened.
 */
public final class FileCheckUtils {

    private FileCheckUtils() {
    }

    /**
     * Returns the path normalised (no "." or ".." steps); null, or a path that climbs above its
     * start, gives "" so that nothing is opened.
     */
    public static String checkFilePath(String path) {
        if (path == null) {
            return "";
        }
        // For example, "logs/./a/../x" normalises to "logs/x".
        String normal = new File(path).toPath().normalize().toString();
        // "logs/../../x" normalises to "../x" and gives "", while "logs/../x" becomes "x" and is
        // kept.
        if (normal.equals("..") || normal.startsWith(".." + File.separator)) {
            return "";
        }
        return normal;
    }
}
