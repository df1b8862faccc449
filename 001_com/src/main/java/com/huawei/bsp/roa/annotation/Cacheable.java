package com.huawei.bsp.roa.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * GET方法的结果可被客户端缓存
 */
@java.lang.annotation.Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Cacheable {
    /**
     * 缓存策略："default"、空或CacheStrategy实现类名
     */
    String strategy() default "default";

    /**
     * 缓存有效时间（秒）
     */
    long maxAge() default 0;
}
