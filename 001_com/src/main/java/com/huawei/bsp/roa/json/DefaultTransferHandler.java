/*
 * Default JSON codec: a stateless singleton sharing one Jackson ObjectMapper across all calls.
 * decode turns a JSON string into an object of the requested class, or into a List of the element
 * class when the generic type names one; encode writes any object out as JSON. Both log a failure
 * and rethrow it as a ServiceException.
 */
package com.huawei.bsp.roa.json;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.json.util.ObjectMapperUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 默认的Transfer Handler<BR>
 */
public final class DefaultTransferHandler implements CustomTransferHandler
{
    
    private static final OssLog LOGGER = OssLogFactory.getLogger(DefaultTransferHandler.class);
    
    private static final CustomTransferHandler INSTANCE = new DefaultTransferHandler();
    
    private static final ObjectMapper MAPPER = ObjectMapperUtil.getMapper();
    
    private DefaultTransferHandler()
    {
    }
    
    public static CustomTransferHandler getInstance()
    {
        return INSTANCE;
    }
    
    @Override
    public Object decode(String data, Class<?> clazz, Type genericType)
        throws ServiceException
    {
        Object obj = null;
        try
        {
            boolean isGeneric = false;
            // Only targets a List can be assigned to (List, Collection, Iterable, Object) switch
            // to element decoding; e.g. List<Foo> sets clazz to Foo, while List<List<Foo>> stays a
            // plain decode because its argument is a ParameterizedType, not a Class.
            if (genericType != null && genericType instanceof ParameterizedType
                && clazz.isAssignableFrom(List.class))
            {
                ParameterizedType paramType = (ParameterizedType)genericType;
                Type[] actTypes = paramType.getActualTypeArguments();
                if (actTypes != null && actTypes.length > 0 && actTypes[0] instanceof Class)
                { // Currently only support one generic parameter
                    clazz = (Class<?>)actTypes[0];
                    isGeneric = true;
                }
            }
            if (!isGeneric)
            {
                // A String-compatible target takes unquoted text as it stands: data abc becomes
                // "abc", while quoted "abc" goes through Jackson and comes back as abc. Object
                // also matches here, so unquoted input for an Object target is returned raw.
                if (clazz.isAssignableFrom(String.class) && !data.startsWith("\""))
                {
                    obj = data;
                }
                else
                {
                    obj = MAPPER.readValue(data, clazz);
                }
            }
            else
            {
                obj = MAPPER.readValue(data, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
            }
        }
        catch (Exception e)
        {
            LOGGER.error("Bad parameter. Please check the http messages are valid json.");
            // Only the message of the cause is carried into the ServiceException.
            throw new ServiceException(e.getMessage());
        }
        return obj;
    }
    
    @Override
    public String encode(Object obj)
        throws ServiceException
    {
        String requestJsonString = "";
        try
        {
            requestJsonString = MAPPER.writeValueAsString(obj);
        }
        catch (Exception e)
        {
            LOGGER.error("transfer the request pojo object to the json string has some error!");
            throw new ServiceException(e);
        }
        
        return requestJsonString;
    }
    
}
