package com.huawei.iom.component.base.util;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Client and server addresses of the request being served on this thread (through Spring's
 * RequestContextHolder). The client is the first X-Forwarded-For entry when a proxy set one, else
 * the remote address. Outside a request the client is null and the server is the process address
 * of AppDefUtil.
 */
public class IpUtil
{
    private static final String FORWARDED_FOR = "X-Forwarded-For";

    private static HttpServletRequest getRequest()
    {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // With no request bound to this thread, such as in a background task, this returns null
        // and the callers take their fallback.
        return null == attributes ? null : attributes.getRequest();
    }

    public static String getClientIpAddress()
    {
        HttpServletRequest request = getRequest();
        if (null == request)
        {
            return null;
        }
        String forwarded = request.getHeader(FORWARDED_FOR);
        if (!StringUtil.strIsNullOrEmpty(forwarded))
        {
            return forwarded.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }

    public static String getServerIpAddress()
    {
        HttpServletRequest request = getRequest();
        if (null == request)
        {
            // Outside a request, the process address stands in for the server.
            return AppDefUtil.getProcessAddress();
        }
        // The address of the local interface that received this request.
        return request.getLocalAddr();
    }
}
