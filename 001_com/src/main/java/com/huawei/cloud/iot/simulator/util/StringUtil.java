/*
 * Null-safe emptiness check; a string of only spaces does not count as empty.
 */
package com.huawei.cloud.iot.simulator.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
