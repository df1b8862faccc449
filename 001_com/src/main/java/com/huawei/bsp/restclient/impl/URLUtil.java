package com.huawei.bsp.restclient.impl;

/**
 * URL helpers for the REST client's logs.
 */
public final class URLUtil {

    private URLUtil() {
    }

    /**
     * The URL as it may be logged: without its query string (which can carry credentials) and
     * with control characters (CR, LF, ...) replaced by '_' so that it cannot forge log lines.
     */
    public static String urlPrintable(String url) {
        if (url == null) {
            return "";
        }
        // Everything from the first '?' on is dropped, e.g. "/a/b?token=x" becomes "/a/b".
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        StringBuilder sb = new StringBuilder(path.length());
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            sb.append(Character.isISOControl(c) ? '_' : c);
        }
        return sb.toString();
    }
}
