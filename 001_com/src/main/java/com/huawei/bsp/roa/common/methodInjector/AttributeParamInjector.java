/*
 * Fills a method parameter from the servlet request attribute whose name equals the parameter key.
 * It returns null when no such attribute is set, and ignores the declared parameter type.
 */
package com.huawei.bsp.roa.common.methodInjector;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.common.RestMethodItem;
import com.huawei.bsp.roa.common.RestRegisterItem;

import java.lang.reflect.Type;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AttributeParamInjector implements ParamInjector
{
    private static final OssLog log = OssLogFactory.getLogger(AttributeParamInjector.class);

    /**
     * Shared instance that getInstance creates on its first call. It holds no request data, so one
     * object serves every call.
     */
    private static AttributeParamInjector attributeParamInjector = null;

    public static AttributeParamInjector getInstance()
    {
        if (attributeParamInjector == null)
        {
            attributeParamInjector = new AttributeParamInjector();
        }
        return attributeParamInjector;
    }

    public Object inject(Class<?> type, Type genericType, RestMethodItem methodItem, String key, HttpContext httpContext, RestRegisterItem item,
            HttpServletResponse response, Map<String, Object> extParameters)
            throws ServiceException
    {
        return setMethodArgValueFromAttribute(methodItem, httpContext, key);
    }

    /**
     * Reads the attribute named by key from the underlying servlet request. The method item is
     * used only in the debug message. A missing attribute yields null, which the caller receives
     * as the argument value with no conversion to the parameter type.
     */
    private Object setMethodArgValueFromAttribute(RestMethodItem methodItem, HttpContext httpContext, String key)
    {
        ServletRequest request = httpContext.getHttpServletRequest();
        String argName = key;
        Object attr = request.getAttribute(argName);
        if (attr != null)
        {
            // The guard skips building the debug message and its arguments when debug logging is
            // off.
            if (log.isDebugEnabled())
            {
                log.debug("invoke method:{}, param {} use attrs :{}", methodItem, argName, attr);
            }
            return attr;
        }

        return null;
    }
}
