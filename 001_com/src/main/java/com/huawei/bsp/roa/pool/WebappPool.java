/*
 * Pool of webapp registrations by path, also naming the child war context path.
 */
package com.huawei.bsp.roa.pool;

import com.huawei.bsp.roa.common.WebappRegisterItem;

public class WebappPool extends ResourcePool<WebappRegisterItem> {

    public static final String CHILDREN_WAR_CONTEXT = "/childrenwar";
}
