package com.huawei.bsp.roa.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 异步服务接口，调用服务之后，不等待返回结果，由消息监听器来处理返回结果
 * 
 * 
 */
@java.lang.annotation.Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Asyn {
    /**
     * 监听调用结果的消息监听器
     */
    String listener() default "";

    /**
     * 异步调用，消息回复超时时间
     */
    long timeoutMs() default 20000;
}
