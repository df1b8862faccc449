/*
 * Runtime-retained class annotation naming the CustomTransferHandler implementation that converts
 * that class to and from JSON.
 */
package com.huawei.bsp.roa.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定类的JSON转换处理器
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CustomTransferClass
{
    Class<? extends CustomTransferHandler> value();
}
