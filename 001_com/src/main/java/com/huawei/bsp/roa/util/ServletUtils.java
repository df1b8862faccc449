package com.huawei.bsp.roa.util;

import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet的缓存头（Expires、ETag、Last-Modified）处理和请求参数读取
 */
public final class ServletUtils
{
    private static final long MILLIS_PER_SECOND = 1000L;

    /**
     * 每次启动不同的ETag后缀，重启后客户端缓存失效
     */
    private static final String ETAG_SUFFIX = Long.toHexString(System.currentTimeMillis());

    private ServletUtils()
    {
    }

    public static String getEtagSuffix()
    {
        return ETAG_SUFFIX;
    }

    /**
     * 设置客户端缓存的过期时间
     *
     * @param seconds 从现在起的秒数
     */
    public static void setExpiresHeader(HttpServletResponse response, long seconds)
    {
        // Example: seconds 60 sets Expires to one minute from now and Cache-Control to "private,
        // max-age=60".
        response.setDateHeader("Expires", System.currentTimeMillis() + seconds * MILLIS_PER_SECOND);
        response.setHeader("Cache-Control", "private, max-age=" + seconds);
    }

    /**
     * 设置禁止缓存的头
     */
    public static void setDisableCacheHeader(HttpServletResponse response)
    {
        // An Expires of 1 ms after the epoch is long past, so the response counts as already
        // expired.
        response.setDateHeader("Expires", 1L);
        response.addHeader("Pragma", "no-cache");
        response.setHeader("Cache-Control", "no-cache, no-store, max-age=0");
    }

    public static void setEtag(HttpServletResponse response, String etag)
    {
        response.setHeader("ETag", etag);
    }

    public static void setLastModifiedHeader(HttpServletResponse response, long lastModifiedDate)
    {
        response.setDateHeader("Last-Modified", lastModifiedDate);
    }

    /**
     * 请求的If-None-Match与ETag相同时回304
     *
     * @return false表示已回304，不必再处理
     */
    public static boolean checkIfNoneMatchEtag(HttpServletRequest request, HttpServletResponse response, String etag)
    {
        String headerValue = request.getHeader("If-None-Match");
        if (headerValue != null)
        {
            // The header may list several tags separated by commas, and "*" matches any etag.
            // Comparison is exact, so the quoted and unquoted forms of a tag do not match each
            // other.
            for (String tag : headerValue.split(","))
            {
                String current = tag.trim();
                if ("*".equals(current) || current.equals(etag))
                {
                    response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
                    response.setHeader("ETag", etag);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 请求的If-Modified-Since不早于最后修改时间时回304
     *
     * @return false表示已回304，不必再处理
     */
    public static boolean checkIfModifiedSince(HttpServletRequest request, HttpServletResponse response,
        long lastModified)
    {
        // getDateHeader returns -1 when the header is absent.
        long ifModifiedSince = request.getDateHeader("If-Modified-Since");
        // 头部只精确到秒
        if (ifModifiedSince != -1 && lastModified < ifModifiedSince + MILLIS_PER_SECOND)
        {
            // Example: a header of 10:00:00 and a lastModified of 10:00:00.700 give 304 because
            // the header drops milliseconds, while a lastModified of 10:00:01.000 does not.
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            return false;
        }
        return true;
    }

    /**
     * 取出名字以prefix开头的请求参数，键去掉前缀；单值为String，多值为String[]
     */
    public static Map<String, Object> getParametersStartingWith(ServletRequest request, String prefix)
    {
        Enumeration<String> names = request.getParameterNames();
        Map<String, Object> params = new TreeMap<String, Object>();
        // A null prefix is treated as "", which takes every parameter under its full name.
        String start = prefix == null ? "" : prefix;
        while (names != null && names.hasMoreElements())
        {
            String name = names.nextElement();
            if ("".equals(start) || name.startsWith(start))
            {
                String unprefixed = name.substring(start.length());
                String[] values = request.getParameterValues(name);
                if (values == null || values.length == 0)
                {
                    continue;
                }
                // Example: prefix "f_" with f_a=1 and f_b=2&f_b=3 gives {a:"1", b:["2","3"]}, with
                // keys sorted by the TreeMap.
                params.put(unprefixed, values.length > 1 ? values : values[0]);
            }
        }
        return params;
    }
}
