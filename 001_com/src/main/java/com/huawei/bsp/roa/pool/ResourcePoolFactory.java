/*
 * Keeps one pool per instance name for each of three pool kinds and creates it on the first
 * request, so later calls with the same name return the same object. The three maps are
 * independent, so one name can own a rest, a webapp and a common-resource pool at once.
 */
package com.huawei.bsp.roa.pool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourcePoolFactory {
    private static Map<String, RestServicePool> restServicePoolMap = new ConcurrentHashMap<String, RestServicePool>();

    private static Map<String, WebappPool> webappPoolMap = new ConcurrentHashMap<String, WebappPool>();

    private static Map<String, WebCommonResourcePool> commonResourcePoolMap = new ConcurrentHashMap<String, WebCommonResourcePool>();

    public static RestServicePool getRestServicePool(String instName) {
        // Each getter locks its map, so the contains-then-put pair is atomic and two threads
        // asking for a new name cannot create two pools; a null name fails because
        // ConcurrentHashMap rejects null keys.
        synchronized (restServicePoolMap) {
            if (!restServicePoolMap.containsKey(instName)) {
                restServicePoolMap.put(instName, new RestServicePool());
            }
            return restServicePoolMap.get(instName);
        }
    }

    public static WebappPool getWebappPool(String instName) {
        synchronized (webappPoolMap) {
            if (!webappPoolMap.containsKey(instName)) {
                webappPoolMap.put(instName, new WebappPool());
            }
            return webappPoolMap.get(instName);
        }
    }

    public static WebCommonResourcePool getWebCommonResourcePool(String instName) {
        synchronized (commonResourcePoolMap) {
            if (!commonResourcePoolMap.containsKey(instName)) {
                commonResourcePoolMap.put(instName, new WebCommonResourcePool());
            }
            return commonResourcePoolMap.get(instName);
        }
    }

}
