/*
 * Runtime-retained method annotation that groups several LinkResource entries on one method, since
 * LinkResource itself is not repeatable.
 */
package com.huawei.bsp.roa.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 多个LinkResource
 */
@java.lang.annotation.Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LinkResources {
    LinkResource[] value();
}
