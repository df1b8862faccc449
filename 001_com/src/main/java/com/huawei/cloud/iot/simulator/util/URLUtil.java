/*
 * Finds a resource under the view/ prefix via the thread's context class loader, which gives null
 * when it is absent.
 */
package com.huawei.cloud.iot.simulator.util;

import java.net.URL;

public class URLUtil {

    public static URL getViewResource(final String str) {
        return (Thread.currentThread().getContextClassLoader()).getResource("view/" + str);
    }

}
