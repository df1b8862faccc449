/*
 * Builds a method argument by deserialising the HTTP request body. The request's content type,
 * with its parameters stripped, must match one of the method's consumed types, ignoring case. The
 * declared spelling that matches becomes the media type used to pick a MessageBodyReader from the
 * shared ProviderFactory. That reader parses the request input stream into the parameter's class
 * and generic type. A missing match, a missing reader or a read failure ends in a
 * ServiceException.
 */
package com.huawei.bsp.roa.common.methodInjector;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.common.RestMethodItem;
import com.huawei.bsp.roa.common.RestRegisterItem;
import com.huawei.bsp.roa.provider.MediaTypeHeaderDelegate;
import com.huawei.bsp.roa.provider.ProviderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.MessageBodyReader;

import org.eclipse.jetty.http.HttpFields;

public class MessageBodyParamInjector implements ParamInjector
{
    private static final OssLog log = OssLogFactory.getLogger(MessageBodyParamInjector.class);

    private static MessageBodyParamInjector messageBodyParamInjector = null;

    /**
     * Provider registry fetched once when the class loads, then used on every call to look up body
     * readers.
     */
    private static ProviderFactory providerFactory = ProviderFactory.getInstance();

    public static MessageBodyParamInjector getInstance()
    {
        if (messageBodyParamInjector == null)
        {
            messageBodyParamInjector = new MessageBodyParamInjector();
        }
        return messageBodyParamInjector;
    }

    public Object inject(Class<?> type, Type genericType, RestMethodItem methodItem, String key, HttpContext httpContext, RestRegisterItem item,
            HttpServletResponse response, Map<String, Object> extParameters) throws ServiceException
    {
        Object result = null;
        MediaType mediaType = null;
        MessageBodyReader reader = null;

        HttpServletRequest httpServletRequest = httpContext.getHttpServletRequest();
        Method m = methodItem.getMethod();

        // A null parse type means either no content type was sent or it is not among the consumed
        // types. Both cases end in the exception in the else branch.
        String parseType = getParseType(httpServletRequest, methodItem);
        if (parseType != null)
        {
            mediaType = MediaTypeHeaderDelegate.mediaType(parseType);
            // The reader is chosen from the target type, the generic type, the method's
            // annotations and the media type. If none matches, the call fails rather than
            // injecting null.
            reader = providerFactory.getMessageBodyReader(type, genericType, m.getAnnotations(), mediaType);
            if (reader == null)
            {
                throw new ServiceException("Could not find message body reader for type: " + type + " of content type: " + parseType);
            }
        }
        else
        {
            throw new ServiceException("Could not find " + getContentType(httpServletRequest) + " type in @Consumes");
        }

        try
        {
            InputStream inputStream = httpServletRequest.getInputStream();
            // Null is passed as the HTTP headers argument of readFrom, so the reader gets no
            // header map from this call.
            result = reader.readFrom(type, genericType, m.getAnnotations(), mediaType, null, inputStream);
        }
        catch (WebApplicationException e)
        {
            log.error("inject method param have exception", e);
            // Only the cause is wrapped, so the caught exception's own message is not carried into
            // the ServiceException. The full exception is still logged on the line above.
            throw new ServiceException(e.getCause());
        }
        catch (IOException e)
        {
            log.error("inject method param have exception", e);
            throw new ServiceException(e.getCause());
        }
        return result;
    }

    private String getParseType(HttpServletRequest httpServletRequest, RestMethodItem methodItem)
    {
        String contentType = getContentType(httpServletRequest);
        if (contentType == null)
        {
            return null;
        }

        // Example: a content type of application/json matches a declared APPLICATION/JSON, and the
        // declared string is returned for the media-type lookup.
        for (String consumesType : methodItem.getConsumesType())
        {
            if (consumesType.equalsIgnoreCase(contentType))
            {
                return consumesType;
            }
        }
        return null;
    }

    private String getContentType(HttpServletRequest httpServletRequest)
    {
        String contentType = httpServletRequest.getContentType();
        if (contentType == null)
        {
            // Falls back to a header literally named contentType when the request has no standard
            // Content-Type.
            contentType = httpServletRequest.getHeader("contentType");
        }
        // Jetty's valueParameters with a null map drops the parameters after the semicolon, so
        // text/xml; charset=UTF-8 becomes text/xml before matching.
        contentType = HttpFields.valueParameters(contentType, null);
        return contentType;
    }
}
