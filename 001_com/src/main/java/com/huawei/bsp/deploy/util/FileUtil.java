/*
 * Builds File objects without touching the disk. Only getFileInputStream checks the file:
 * FilePathUtil rejects a null, missing, non-regular or unreadable file, and the canonical path is
 * opened.
 */
package com.huawei.bsp.deploy.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * File lookups and opening.
 */
public final class FileUtil {
    private FileUtil() {
    }

    public static File getFile(String path) {
        return new File(path);
    }

    public static File getFile(String parent, String child) {
        return new File(parent, child);
    }

    public static File getFile(File parent, String child) {
        return new File(parent, child);
    }

    public static FileInputStream getFileInputStream(File file) throws IOException {
        return new FileInputStream(FilePathUtil.checkFile(file));
    }
}
