/*
 * The mapper is created at class load, and every getMapper caller gets that same object.
 */
package com.huawei.bsp.roa.json.util;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 提供共享的ObjectMapper实例
 */
public class ObjectMapperUtil {

    private static ObjectMapper mapper = new ObjectMapper();

    public static ObjectMapper getMapper() {
        return mapper;
    }

}
