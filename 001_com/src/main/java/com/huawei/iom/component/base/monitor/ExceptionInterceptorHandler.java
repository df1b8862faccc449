/*
 * Spring MVC interceptor that, after each request completes, checks whether the request failed
 * with a NestedServletException wrapping an OutOfMemoryError. If so, it logs the exception and
 * stops the JVM; any other outcome passes through untouched.
 */
package com.huawei.iom.component.base.monitor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.util.NestedServletException;

/**
 * 
 * 进接口的异常监控，例如OOM
 * 
 * 
 */
public class ExceptionInterceptorHandler extends HandlerInterceptorAdapter
{
    private final Logger log = LoggerFactory.getLogger(ExceptionInterceptorHandler.class);

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response,
            Object handler, Exception ex) throws Exception
    {
        // Only the wrapped form can be seen here, because the parameter is an Exception and an
        // OutOfMemoryError is not one.
        if (ex instanceof NestedServletException
                && ex.getCause() instanceof java.lang.OutOfMemoryError)
        {
            // 进接口时，出现异常，如OOM，退出进程
            log.error("exception:{}", ex);
            log.error("Thread exception and exit the application");
            System.exit(0);
        }

    }
}
