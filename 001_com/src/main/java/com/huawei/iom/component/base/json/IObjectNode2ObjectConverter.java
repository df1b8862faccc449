/*
 * Custom mapping from an ObjectNode to type T, registered through JacksonConverter.
 */
package com.huawei.iom.component.base.json;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.iom.component.base.exception.JsonException;

public interface IObjectNode2ObjectConverter<T> {
    public T convert(ObjectNode node) throws JsonException;
}
