package com.huawei.bsp.as.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * IO helpers: open a file from the file system or the classpath, close quietly, print a path.
 */
public final class IOUtil {
    private static final String FILE_URL_PREFIX = "file:";

    private IOUtil() {
    }

    /**
     * Opens the file from the file system (a path or a file: URL), else as a classpath resource
     * of the given loader. Returns null when neither has it.
     */
    public static InputStream loadFileAsStream(String file, ClassLoader cl)
        throws IOException, URISyntaxException {
        // A file: URL is turned into a path through URI, so escapes such as %20 are decoded; a
        // malformed URL throws URISyntaxException.
        File f = file.startsWith(FILE_URL_PREFIX) ? new File(new URI(file)) : new File(file);
        if (f.isFile()) {
            return new FileInputStream(f);
        }
        // Without a given loader, this class's own loader is used.
        ClassLoader loader = cl != null ? cl : IOUtil.class.getClassLoader();
        // Classpath resource names take no leading slash, so "/conf/a.properties" is looked up as
        // "conf/a.properties".
        String name = file.startsWith("/") ? file.substring(1) : file;
        return loader.getResourceAsStream(name);
    }

    public static void closeIgnoringException(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored on purpose
        }
    }

    /**
     * The canonical path, or the absolute path when the canonical one cannot be had.
     */
    public static String getPath(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
