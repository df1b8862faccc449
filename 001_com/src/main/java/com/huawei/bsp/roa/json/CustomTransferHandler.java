/*
 * Converts objects to JSON strings and back; decode receives both the raw class and the generic
 * type.
 */
package com.huawei.bsp.roa.json;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.lang.reflect.Type;

/**
 * 对象与JSON字符串之间的转换处理器，可按类或包前缀注册
 */
public interface CustomTransferHandler
{
    Object decode(String data, Class<?> clazz, Type type) throws ServiceException;

    String encode(Object data) throws ServiceException;
}
