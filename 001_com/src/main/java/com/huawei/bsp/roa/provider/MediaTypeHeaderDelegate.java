/*
 * Parses header strings such as "application/json; charset=UTF-8" into MediaType objects and
 * writes them back as "type/subtype; name=value". Parsing splits the string on ';', reads the type
 * and subtype from the first part, and collects parameters from the remaining parts in insertion
 * order.
 */
package com.huawei.bsp.roa.provider;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.RuntimeDelegate.HeaderDelegate;

/**
 * 媒体类型与"type/subtype; name=value"形式的头部字符串之间的转换
 */
public class MediaTypeHeaderDelegate implements HeaderDelegate<MediaType>
{
    /**
     * 解析媒体类型字符串，只有主类型时子类型取"*"
     *
     * @param type 例如 "application/json; charset=UTF-8"
     * @return 媒体类型
     */
    public static MediaType mediaType(String type)
    {
        if (type == null)
        {
            throw new IllegalArgumentException("MediaType is null");
        }
        // Example: "text/html; q=\"0.5\"" splits into "text/html" and " q=\"0.5\"", which gives
        // type text, subtype html and parameter q=0.5 with its quotes removed.
        String[] parts = type.split(";");
        String full = parts[0].trim();
        String major = full;
        String sub = MediaType.MEDIA_TYPE_WILDCARD;
        int slash = full.indexOf('/');
        // Without a slash, as in "text", the whole first part becomes the type and the subtype
        // stays "*".
        if (slash >= 0)
        {
            major = full.substring(0, slash).trim();
            sub = full.substring(slash + 1).trim();
        }
        // An empty type, as produced by "" or "/json", becomes "*".
        if (major.isEmpty())
        {
            major = MediaType.MEDIA_TYPE_WILDCARD;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 1; i < parts.length; i++)
        {
            int eq = parts[i].indexOf('=');
            // Parts with no '=' or with '=' as their first character are dropped.
            if (eq > 0)
            {
                String value = parts[i].substring(eq + 1).trim();
                if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
                {
                    value = value.substring(1, value.length() - 1);
                }
                params.put(parts[i].substring(0, eq).trim(), value);
            }
        }
        return new MediaType(major, sub, params);
    }

    @Override
    public MediaType fromString(String value)
    {
        return mediaType(value);
    }

    @Override
    public String toString(MediaType value)
    {
        StringBuilder sb = new StringBuilder(value.getType()).append('/').append(value.getSubtype());
        for (Map.Entry<String, String> e : value.getParameters().entrySet())
        {
            sb.append("; ").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
