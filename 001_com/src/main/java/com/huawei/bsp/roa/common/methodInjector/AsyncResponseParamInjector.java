/*
 * Supplies an asynchronous response object as a method argument. It builds the object from the
 * current servlet request and response, using the method's configured async timeout. It then
 * attaches the request context, the method item and the register item before returning it.
 */
package com.huawei.bsp.roa.common.methodInjector;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.common.RestMethodItem;
import com.huawei.bsp.roa.common.RestRegisterItem;
import com.huawei.bsp.roa.server.async.AsyncHttpRequestHandler;
import com.huawei.bsp.roa.server.async.AsyncResponseImpl;

import java.lang.reflect.Type;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public class AsyncResponseParamInjector implements ParamInjector
{
    /**
     * Shared instance that getInstance creates on its first call. The class keeps no per-request
     * fields, so one object is reused for every injection.
     */
    private static AsyncResponseParamInjector asyncResponseParamInjector = null;

    public static AsyncResponseParamInjector getInstance()
    {
        if (asyncResponseParamInjector == null)
        {
            asyncResponseParamInjector = new AsyncResponseParamInjector();
        }
        return asyncResponseParamInjector;
    }

    public Object inject(Class<?> type, Type genericType, RestMethodItem methodItem, String key, HttpContext httpContext, RestRegisterItem item,
            HttpServletResponse response, Map<String, Object> extParameters) throws ServiceException
    {
        // The cast assumes createAsyncResponse returns an AsyncResponseImpl, because the three
        // setters below exist only on that concrete type.
        AsyncResponseImpl asyncResponseImpl = (AsyncResponseImpl) AsyncHttpRequestHandler.createAsyncResponse(httpContext.getHttpServletRequest(), response,
                methodItem.getAsyncTimeoutValue());

        asyncResponseImpl.setHttpContext(httpContext);
        asyncResponseImpl.setMethodItem(methodItem);
        asyncResponseImpl.setRegisterItem(item);

        return asyncResponseImpl;
    }
}
