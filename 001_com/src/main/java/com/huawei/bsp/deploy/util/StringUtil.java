package com.huawei.bsp.deploy.util;

/**
 * Null-tolerant string helpers.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * False when either argument is null.
     */
    public static boolean endWith(String s, String suffix) {
        return s != null && suffix != null && s.endsWith(suffix);
    }

    /**
     * Last index of sub in s, -1 when either is null or sub is absent.
     */
    public static int lastIndex(String s, String sub) {
        if (s == null || sub == null) {
            return -1;
        }
        return s.lastIndexOf(sub);
    }

    /**
     * Only a null s is tolerated; indexes out of range still throw
     * StringIndexOutOfBoundsException.
     */
    public static String subString(String s, int begin, int end) {
        if (s == null) {
            return null;
        }
        return s.substring(begin, end);
    }
}
