/*
 * Converts objects to JSON strings and back; the two-argument read takes only a class, and the
 * three-argument read also takes a generic Type.
 */
package com.huawei.bsp.roa.json;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.lang.reflect.Type;

/**
 * JSON转换接口
 */
public interface JsonConvert
{
    String convertAsString(Object data) throws ServiceException;

    Object convertAsObject(String data, Class<?> clazz) throws ServiceException;

    Object convertAsObject(String data, Class<?> clazz, Type type) throws ServiceException;
}
