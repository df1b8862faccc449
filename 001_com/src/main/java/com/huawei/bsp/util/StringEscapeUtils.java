package com.huawei.bsp.util;

/**
 * Escapes text for output into HTML.
 */
public final class StringEscapeUtils {
    private StringEscapeUtils() {
    }

    /**
     * Replaces '&lt;' and '&gt;' by their HTML entities so that the text cannot open a tag.
     */
    public static String escapeAngleBrackets(String text) {
        if (text == null) {
            return null;
        }
        // Only angle brackets change; "a<b>" gives "a&lt;b&gt;".
        return text.replace("<", "&lt;").replace(">", "&gt;");
    }
}
