/*
 * Runtime-retained class annotation giving a REST service its target name; its own
 * meta-annotations use java.lang.annotation.Target fully qualified because of the name clash.
 */
package com.huawei.bsp.roa.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * REST服务的目标名称
 */
@java.lang.annotation.Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Target {
    String value();
}
