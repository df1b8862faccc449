package com.huawei.talc.save.utils;

import java.io.File;
import java.util.List;

/**
 * File helpers for the configuration loader.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Adds the path of every file under dir, sub directories included, to out; a missing dir adds
     * nothing.
     */
    public static void listFile(File dir, List<String> out) {
        File[] files = dir.listFiles();
        // null for a missing or unreadable dir, or for a plain file; nothing is added then.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Recurses into sub directories; only files are added, never the directories
                // themselves.
                listFile(f, out);
            } else {
                out.add(f.getPath());
            }
        }
    }
}
