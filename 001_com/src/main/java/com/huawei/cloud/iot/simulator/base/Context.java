/*
 * Global registry mapping a controller's simple class name to its instance.
 */
package com.huawei.cloud.iot.simulator.base;

import java.util.HashMap;
import java.util.Map;

public class Context {
    public static Map<String, Object> controllersMap = new HashMap<>();
}
