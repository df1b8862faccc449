/*
 * Holds a static registry of custom ObjectNode converters keyed by target class.
 * JsonUtil.convertObjectNode2Object checks this registry before falling back to Jackson.
 * Registering the same class again replaces the earlier converter, and an unregistered class
 * yields null. Because the registry is static, registrations are visible to every caller.
 */
package com.huawei.iom.component.base.json;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JacksonConverter {

    private static final Logger log = LoggerFactory.getLogger(JacksonConverter.class);

    private static final Map<Class<?>, IObjectNode2ObjectConverter<?>> jackson2ObjectConverterMap = new HashMap<Class<?>, IObjectNode2ObjectConverter<?>>();

    public static <T> void addJackson2ObjectConverter(Class<T> cls,
            IObjectNode2ObjectConverter<T> converter) {
        log.info("Add converter of {}", cls);
        jackson2ObjectConverterMap.put(cls, converter);
    }

    @SuppressWarnings("unchecked")
    public static <T> IObjectNode2ObjectConverter<T> getJackson2ObjectConverter(Class<T> cls) {
        return (IObjectNode2ObjectConverter<T>) jackson2ObjectConverterMap.get(cls);
    }

}
