/*
 * Writes a REST handler's result into the servlet response. It first sets the status: the one
 * stored in the context, or 200. It then chooses a content type by matching the method's produces
 * types against the Accept header. Strings go straight to the character writer. Other objects go
 * to a MessageBodyWriter looked up for the method's return type and that media type; with escaping
 * on, a Jackson provider's output is instead built as a string and escaped. If no writer is found,
 * the failure is passed to DispatcherServlet.handleException, and the character writer is closed
 * in the finally block.
 */
package com.huawei.bsp.roa.web;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.common.RestMethodItem;
import com.huawei.bsp.roa.exception.IllegalRequestException;
import com.huawei.bsp.roa.provider.MediaTypeHeaderDelegate;
import com.huawei.bsp.roa.provider.ProviderFactory;
import com.huawei.bsp.roa.provider.jackson.JsonJacksonProvider;
import com.huawei.bsp.util.StringEscapeUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.MessageBodyWriter;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 应答类
 *
 */
public class ResponseWriter {

    /**
     * Called before any body is written so the chosen status is in place before output begins.
     */
    private static void setResponseStatus(HttpContext httpContext, HttpServletResponse response) {
        if (httpContext.isHaveResponseSetStatus()) {
            response.setStatus(httpContext.getResponseStatus());
        } else {
            response.setStatus(HttpServletResponse.SC_OK); // 默认成功200
        }
    }

    /**
     * <p>
     * Title: writeToResponse
     * </p>
     * <p>
     * Description: 方法描述 返回http应答
     * </p>
     *
     * @param httpContext
     * @param response
     * @param data
     * @param methodItem
     * @param isNeedEncode
     * @throws IOException
     * 
     */
    public static void writeToResponse(HttpContext httpContext, HttpServletResponse response, Object data,
        RestMethodItem methodItem, boolean isNeedEncode) throws IOException {
        setResponseStatus(httpContext, response);
        // 自适应响应类型
        String contentType = getResponseContentType(httpContext.getHttpServletRequest(), methodItem);
        // contentType is null when several produces types exist and none matches the Accept
        // header; a non-String result then falls through to the error branch below.
        response.setContentType(contentType);
        response.setCharacterEncoding("UTF-8");
        PrintWriter pw = null;
        MessageBodyWriter writer = null;
        try {
            // PrintWriter.append with a null CharSequence writes the four characters "null", so a
            // null result yields that text as the body.
            if (data == null) {
                pw = response.getWriter();
                pw.append((String) null);
                return;
            }
            if (data instanceof String) {
                String sData = (String) data;
                pw = response.getWriter();
                if (isNeedEncode) {
                    sData = StringEscapeUtils.escapeAngleBrackets(sData);
                }
                pw.append(sData);
                return;
            }
            MediaType mediaType = null;
            Method method = methodItem.getMethod();
            // With no content type no lookup is made, writer stays null, and the request ends in
            // the error branch.
            if (contentType != null) {
                mediaType = MediaTypeHeaderDelegate.mediaType(contentType);
                writer = (MessageBodyWriter) ProviderFactory.getInstance().getMessageBodyWriter(method.getReturnType(),
                    method.getGenericReturnType(), method.getAnnotations(), mediaType);
            }
            if (writer != null) {
                // XSST_ATTACK: PROVIDER指定的转型必须进行编码
                if (isNeedEncode && writer instanceof JsonJacksonProvider) {
                    pw = response.getWriter();
                    ObjectMapper objectMapper = new ObjectMapper();
                    String jsonStr = objectMapper.writeValueAsString(data);
                    if (isNeedEncode) {
                        jsonStr = StringEscapeUtils.escapeAngleBrackets(jsonStr);
                    }
                    writerAppend(pw, jsonStr);
                    return;
                }

                // The provider streams to the byte output stream; pw stays null on this path, so
                // the finally block closes nothing.
                OutputStream outputStream = response.getOutputStream();
                writer.writeTo(data, method.getReturnType(), method.getGenericReturnType(), method.getAnnotations(),
                    mediaType, null, outputStream);
                return;
            }
            // Reached only when no MessageBodyWriter matched the return type and media type, or
            // contentType was null.
            DispatcherServlet.handleException(httpContext.getHttpServletRequest(), response,
                new IllegalRequestException("Could not find message body reader for type: " + method.getReturnType()
                    + " of content type: " + contentType));
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    private static void writerAppend(PrintWriter pw, String str) {
        if (pw != null) {
            pw.append(str);
        }
    }

    /**
     * With no method item or no produces list, JSON is the default, and a single produces type is
     * used whatever Accept says. With several, Accept order wins. For produces {application/json,
     * application/xml}: Accept "application/xml, application/json" gives application/xml, no
     * Accept header gives application/json, and Accept "text/plain" gives null.
     */
    private static String getResponseContentType(HttpServletRequest httpServletRequest, RestMethodItem methodItem) {
        if (methodItem == null) {
            return MediaType.APPLICATION_JSON;
        }
        String[] producesType = methodItem.getProducesType();
        if (producesType != null && producesType.length > 0) {
            if (producesType.length == 1) { // 单个注解类型，直接返回
                return producesType[0];
            }
            List<String> accepts = parseAccept(httpServletRequest.getHeader(HttpHeaders.ACCEPT));
            if (accepts == null || accepts.size() == 0) {
                return producesType[0]; // 客户端未指定类型，返回第一个媒体类型
            }
            for (String accept : accepts) {
                for (String type : producesType) {
                    if (type.equalsIgnoreCase(accept)) {
                        return type;
                    }
                }
            }
            return null;
        }
        return MediaType.APPLICATION_JSON;
    }

    /**
     * Splits on commas and trims each entry, keeping any parameters, so "application/xml;q=0.8" is
     * not equal to "application/xml" in the comparison above. Returns null when the header is
     * absent.
     */
    private static List<String> parseAccept(String accept) {
        if (accept == null) {
            return null;
        }
        List<String> types = new ArrayList<String>();
        String[] medias = accept.split(",");
        for (int i = 0; i < medias.length; i++) {
            types.add(medias[i].trim());
        }
        return types;
    }
}
