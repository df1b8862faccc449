/*
 * JsonConvert that also accepts CustomTransferHandler registrations by class or by package prefix;
 * registering by prefix can throw ServiceException.
 */
package com.huawei.bsp.roa.json;

import com.huawei.bsp.remoteservice.exception.ServiceException;

/**
 * 可注册自定义转换处理器的JSON转换接口
 */
public interface JsonConvertExt extends JsonConvert
{
    void addTransferHandler(Class<?> clazz, CustomTransferHandler transferHandler);

    void addTransferHandler(String packagePrefix, CustomTransferHandler transferHandler) throws ServiceException;
}
