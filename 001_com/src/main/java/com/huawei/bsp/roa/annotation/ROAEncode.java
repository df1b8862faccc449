/*
 * Runtime-retained class annotation that chooses whether angle brackets in responses are escaped;
 * it is true unless set otherwise.
 */
package com.huawei.bsp.roa.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 应答中的尖括号是否转义
 */
@java.lang.annotation.Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ROAEncode {
    boolean value() default true;
}
