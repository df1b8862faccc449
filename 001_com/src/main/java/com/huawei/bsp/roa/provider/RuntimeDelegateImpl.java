/*
 * JAX-RS RuntimeDelegate that supports only media type headers. createHeaderDelegate returns a
 * MediaTypeHeaderDelegate for MediaType, and every other factory method throws
 * UnsupportedOperationException.
 */
package com.huawei.bsp.roa.provider;

import javax.ws.rs.core.Application;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.Variant.VariantListBuilder;
import javax.ws.rs.ext.RuntimeDelegate;

/**
 * JAX-RS运行时：ROA只用到媒体类型的解析和输出，其余构造器不提供
 */
public class RuntimeDelegateImpl extends RuntimeDelegate
{
    @SuppressWarnings("unchecked")
    @Override
    public <T> HeaderDelegate<T> createHeaderDelegate(Class<T> type)
    {
        // Only the exact MediaType class matches; subclasses and all other header types fall
        // through to the exception.
        if (MediaType.class.equals(type))
        {
            // The unchecked cast holds because T is MediaType in this branch; a new delegate is
            // made on every call and keeps no state.
            return (HeaderDelegate<T>) new MediaTypeHeaderDelegate();
        }
        throw new UnsupportedOperationException("No header delegate for " + type);
    }

    @Override
    public UriBuilder createUriBuilder()
    {
        throw new UnsupportedOperationException("UriBuilder is not supported by ROA");
    }

    @Override
    public ResponseBuilder createResponseBuilder()
    {
        throw new UnsupportedOperationException("ResponseBuilder is not supported by ROA");
    }

    @Override
    public VariantListBuilder createVariantListBuilder()
    {
        throw new UnsupportedOperationException("VariantListBuilder is not supported by ROA");
    }

    @Override
    public <T> T createEndpoint(Application application, Class<T> endpointType)
    {
        throw new UnsupportedOperationException("Endpoints are not supported by ROA");
    }
}
