/*
 * Jackson JAX-RS provider for "application/json" and "text/json" bodies. Its mapper is configured
 * so that request properties with no matching field are ignored rather than rejected.
 */
package com.huawei.bsp.roa.provider.jackson;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.codehaus.jackson.jaxrs.JacksonJsonProvider;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 用Jackson读写JSON消息体；请求中未知的字段被忽略
 */
@Consumes({MediaType.APPLICATION_JSON, "text/json"})
@Produces({MediaType.APPLICATION_JSON, "text/json"})
public class JsonJacksonProvider extends JacksonJsonProvider
{
    public JsonJacksonProvider()
    {
        super(new ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false));
    }
}
