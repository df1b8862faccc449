package com.huawei.bsp.i18n;

import java.util.Locale;

/**
 * Locale of the request being handled by the current thread.
 */
public final class ResourceUtil {
    /**
     * One value per thread; on a pooled thread it stays set until it is replaced.
     */
    private static final ThreadLocal<Locale> REQUEST_LOCALE = new ThreadLocal<Locale>();

    private ResourceUtil() {
    }

    public static void setRequestLocale(Locale locale) {
        REQUEST_LOCALE.set(locale);
    }

    /**
     * Parses "zh_CN", "en-US" or "en"; null for a blank text.
     */
    public static Locale getLocale(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // Only the first two parts are used: "zh_Hans_CN" gives language "zh" and country "Hans".
        String[] parts = text.trim().split("[_-]");
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        return new Locale(parts[0], parts[1]);
    }
}
