/*
 * Common contract for strategies that produce one argument of an invoked REST method. Each builds
 * the value from the current request, the resolved method and its registration, plus optional
 * extra parameters, and reports failures as ServiceException.
 */
package com.huawei.bsp.roa.common.methodInjector;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.common.RestMethodItem;
import com.huawei.bsp.roa.common.RestRegisterItem;

import java.lang.reflect.Type;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public interface ParamInjector {
    public abstract Object inject(Class<?> parameterType, Type genericType,
            RestMethodItem methodItem, String parameterName, HttpContext httpContext,
            RestRegisterItem registerItem, HttpServletResponse response,
            Map<String, Object> extParameters) throws ServiceException;
}
