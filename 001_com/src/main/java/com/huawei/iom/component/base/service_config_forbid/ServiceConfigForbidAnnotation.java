package com.huawei.iom.component.base.service_config_forbid;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//注解可以添加到方法上 注解的作用范围是运行时类
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceConfigForbidAnnotation {
}
