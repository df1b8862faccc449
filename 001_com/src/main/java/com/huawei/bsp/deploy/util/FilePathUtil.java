package com.huawei.bsp.deploy.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Checks that a path names a readable regular file.
 */
public final class FilePathUtil {
    private FilePathUtil() {
    }

    /**
     * Returns the canonical form of the file, or throws when it is missing, not a file or not
     * readable.
     */
    public static File checkFile(File file) throws IOException {
        // A directory or an unreadable file is refused the same way as a missing one.
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new FileNotFoundException("not a readable file: " + (file == null ? null : file.getPath()));
        }
        // The canonical form resolves ".." and symbolic links before the file is used.
        return file.getCanonicalFile();
    }
}
