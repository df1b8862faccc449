/*
 * Hands the current request's HttpContext straight to the method as its argument. The declared
 * type, the key and every other input are ignored.
 */
package com.huawei.bsp.roa.common.methodInjector;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.common.RestMethodItem;
import com.huawei.bsp.roa.common.RestRegisterItem;

import java.lang.reflect.Type;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public class HttpContextParamInjector implements ParamInjector
{
    /**
     * Shared instance that getInstance creates on its first call. It carries no state, so one
     * object can return each request's own context.
     */
    private static HttpContextParamInjector httpContextParamInjector = null;

    public static HttpContextParamInjector getInstance()
    {
        if (httpContextParamInjector == null)
        {
            httpContextParamInjector = new HttpContextParamInjector();
        }
        return httpContextParamInjector;
    }

    public Object inject(Class<?> type, Type genericType, RestMethodItem methodItem, String key, HttpContext httpContext, RestRegisterItem item,
            HttpServletResponse response, Map<String, Object> extParameters)
            throws ServiceException
    {
        // No conversion or type check is done: the context is returned even if the parameter type
        // is something else.
        return httpContext;
    }
}
