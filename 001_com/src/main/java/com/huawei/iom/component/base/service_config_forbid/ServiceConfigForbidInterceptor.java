/*
 * Rejects web requests whose handler method carries ServiceConfigForbidAnnotation while the forbid
 * flag from ServiceConfigForbidConfiguration is on, by throwing a BaseException with the
 * service-config-forbid code and description before the handler runs; every other request passes
 * with true.
 */
package com.huawei.iom.component.base.service_config_forbid;

import com.huawei.iom.component.base.exception.BaseException;
import com.huawei.iom.component.base.exception.BaseExceptionEnum;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class ServiceConfigForbidInterceptor extends HandlerInterceptorAdapter  {
    private static final Logger log = LoggerFactory.getLogger(ServiceConfigForbidInterceptor.class);

    @Autowired
    ServiceConfigForbidConfiguration serviceConfigForbidConfiguration;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {
        HttpServletRequest req = request;
        //判断标注是否在控制器内，serviceConfigForbidConfiguration.getForbidState()目的在于减少字不须要的反射、以及判断以提高效率
        if (handler instanceof HandlerMethod && serviceConfigForbidConfiguration.getForbidState()) {
            // Handlers that are not HandlerMethod instances skip this block and always pass.
            HandlerMethod handlerMethod = (HandlerMethod) handler;
            // Only the handler method itself is inspected, so the annotation placed on the
            // controller class has no effect here.
            Method method = handlerMethod.getMethod();
            // 拿到方法上的注解
            ServiceConfigForbidAnnotation annotation = method.getAnnotation(ServiceConfigForbidAnnotation.class);
            // 如果方法上有注解，且服务禁止开关开启,则抛出异常
            if (annotation != null) {
                log.debug("--interceptor uri-:{} {}",req.getMethod(),request.getRequestURI());
                // Throwing ends preHandle, so the annotated handler method is not invoked for this
                // request.
                throw new BaseException(BaseExceptionEnum.BASE_SRV_CFG_FORBID.getErrorCode(),BaseExceptionEnum.BASE_SRV_CFG_FORBID.getErrorDesc());
            }
        }
        return true;
    }
}
