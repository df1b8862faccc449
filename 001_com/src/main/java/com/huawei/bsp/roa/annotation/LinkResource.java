/*
 * Runtime-retained method annotation naming the resource class a result links to, with an optional
 * relation that defaults to "".
 */
package com.huawei.bsp.roa.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 方法结果所链接的资源
 */
@java.lang.annotation.Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LinkResource {
    Class<?> value();

    String rel() default "";
}
