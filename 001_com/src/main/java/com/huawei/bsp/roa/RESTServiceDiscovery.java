/*
 * A plain ArrayList of AtomLink objects that adds no behaviour of its own.
 */
package com.huawei.bsp.roa;

import java.util.ArrayList;

/**
 * 交给结果对象setRest方法的资源链接列表
 */
public class RESTServiceDiscovery extends ArrayList<AtomLink> {
    private static final long serialVersionUID = 1L;
}
