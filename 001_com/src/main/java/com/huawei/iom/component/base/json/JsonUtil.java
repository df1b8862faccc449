/*
 * Wraps one shared Jackson ObjectMapper with helpers that convert between objects, JSON text and
 * ObjectNode trees. Jackson failures are logged as a brief trace and rethrown as JsonException
 * with a specific error code. convertObjectNode2Object first consults converters registered in
 * JacksonConverter and uses the mapper only when none exists for the class. updateDiffNode merges
 * values from one tree into another and returns just the fields it changed; an IJsonNodeFilter can
 * veto individual fields.
 */
package com.huawei.iom.component.base.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.iom.component.base.exception.BaseExceptionEnum;
import com.huawei.iom.component.base.exception.ExceptionUtil;
import com.huawei.iom.component.base.exception.JsonException;
import com.huawei.iom.component.base.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonUtil {

    private static final Logger log = LoggerFactory.getLogger(JsonUtil.class);

    /**
     * One mapper is shared by every method, so any configuration change on it affects all
     * conversions here.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    public static <T> ObjectNode convertObject2ObjectNode(T object) throws JsonException {
        if (null == object) {
            return null;
        }
        ObjectNode objectNode = null;
        // A String is taken as JSON text and parsed, so "{\"a\":1}" gives a node with field a set
        // to 1, and a string that StringUtil.strIsNullOrEmpty accepts gives null. Any other object
        // is converted by the mapper.
        if (object instanceof String){
            objectNode = convertJsonStringToObject((String)object, ObjectNode.class);
        }else{
            objectNode = JsonUtil.convertValue(object, ObjectNode.class);
            
        }

        return objectNode;
    }
    
    
    private static <T> T convertValue(Object fromValue, Class<T> toValueType) throws JsonException{

        try {
            return objectMapper.convertValue(fromValue, toValueType);
        } catch (IllegalArgumentException e) {
            log.error(ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new JsonException(BaseExceptionEnum.BASE_JSON_CONVERT_VALUE_FAILED);
        }

    }

    public static <T> String convertObject2String(T object) throws JsonException {
        if (null == object) {
            return null;
        }

        String rStr = null;
        try {
            rStr = objectMapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            log.error(ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new JsonException(BaseExceptionEnum.BASE_JSON_CONVERT_CLASS_FAILED);
        }
        return rStr;
    }

    public static <T> T convertObjectNode2Object(ObjectNode objectNode, Class<T> cls)
            throws JsonException {
        if (null == objectNode) {
            return null;
        }

        T object = null;
        IObjectNode2ObjectConverter<T> converter = JacksonConverter
                .getJackson2ObjectConverter(cls);
        // A converter registered for exactly this class takes precedence. The lookup compares
        // Class keys by identity, so a subclass does not match its parent's converter.
        if (converter != null) {
            object = converter.convert(objectNode);
        } else {
            object = convertValue(objectNode, cls);
        }
        return object;
    }

    public static <T> T convertJsonStringToObject(String jsonString, Class<T> cls)
            throws JsonException {
        if (StringUtil.strIsNullOrEmpty(jsonString)) {
            return null;
        }

        try {
            T object = objectMapper.readValue(jsonString, cls);
            return object;
        } catch (Exception e) {
            log.error(ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new JsonException(BaseExceptionEnum.BASE_JSON_CONVERT_JSON2CLASS_FAILED);
        }
    }
    
    public static <T> T convertJsonStringToObject(String jsonString,
            TypeReference<?> valueTypeRef) throws JsonException {
        if (StringUtil.strIsNullOrEmpty(jsonString)) {
            return null;
        }

        try {
            return objectMapper.readValue(jsonString, valueTypeRef);
        } catch (Exception e) {
            log.error(ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new JsonException(BaseExceptionEnum.BASE_JSON_CONVERT_JSON2CLASS_FAILED);
        }
    }

    public static ObjectNode createObjectNode() {
        return objectMapper.createObjectNode();
    }

    public static String getJsonValue(final JsonNode jsonNode, final String fieldName) {
        final JsonNode node = getJsonNode(jsonNode, fieldName);
        // asText gives a scalar's text; for an object or array node, Jackson's asText returns an
        // empty string.
        return (node == null) ? null : node.asText();
    }

    public static JsonNode getJsonNode(final JsonNode jsonNode, final String fieldName) {
        if ((jsonNode == null) || StringUtil.strIsNull(fieldName)) {
            log.error("The input is invalid.");
            return null;
        }

        // findValue searches the whole tree, so a nested field with this name is returned when the
        // top level lacks it. The first match in field order wins, and null means there is no
        // match.
        final JsonNode valueNode = jsonNode.findValue(fieldName);
        return valueNode;
    }

    /**
     * 
     * 根据fromNode，更新toNode中的值 节点不支持array
     * 
     * @param fromNode
     * @param toNode
     * @return 有变化的节点
     */
    public static ObjectNode updateDiffNode(final JsonNode fromNode, final JsonNode toNode)
            throws JsonException {
        return updateDiffNode(fromNode, toNode, null);
    }

    public static ObjectNode updateDiffNode(final JsonNode fromNode, final JsonNode toNode,
            final IJsonNodeFilter fileldFilter) throws JsonException {
        if ((fromNode == null) || (toNode == null)) {
            log.error("The input is invalid.");
            return null;
        }

        ObjectNode diffNode = null;

        // Walks the target's fields. Each changed value is written into toNode through the entry
        // and also collected into diffNode, which stays null until the first change. Example:
        // toNode {"a":1,"b":{"c":"x"}} with fromNode {"a":2,"b":{"c":"y"}} updates a and c and
        // returns {"a":2,"b":{"c":"y"}}, while identical trees return null.
        final Iterator<Map.Entry<String, JsonNode>> it = toNode.fields();
        while (it.hasNext()) {
            final Map.Entry<String, JsonNode> entry = it.next();
            final String fieldName = entry.getKey();
            final JsonNode filedNode = entry.getValue();

            // The source value is searched for anywhere in fromNode, not only at the same level as
            // the target field.
            final JsonNode valueNode = fromNode.findValue(fieldName);
            if (valueNode == null) {
                continue;
            }

            // A filter that returns false leaves the field untouched; JsonNullNodeFilter, for
            // example, rejects source values that are JSON null.
            if ((fileldFilter != null)
                    && !fileldFilter.doFilter(fieldName, filedNode, valueNode)) {
                continue;
            }

            JsonNode jsonNode = null;
            // A JSON null in the source replaces the target value and is reported, even when the
            // target is already null.
            if (valueNode.isNull()) {
                entry.setValue(valueNode);
                jsonNode = valueNode;
            } else if (filedNode.isValueNode()) {
                // Scalars are compared by text, so the number 1 and the string "1" count as equal
                // and the target is not replaced.
                if (!filedNode.asText().equals(valueNode.asText())) {
                    entry.setValue(valueNode);
                    jsonNode = valueNode;
                }
            } else {
                if (filedNode.isArray()) {
                    log.error("The array node is not support.");
                    throw new JsonException(BaseExceptionEnum.BASE_JSON_INOUT_INVALID);
                } else {
                    // A nested object recurses with the source value and the target field, and the
                    // result is that level's own diff. The two-argument overload is used, so the
                    // filter applies only at the top level.
                    jsonNode = JsonUtil.updateDiffNode(valueNode, filedNode);
                }

            }

            if (jsonNode != null) {
                if (diffNode == null) {
                    diffNode = JsonUtil.createObjectNode();
                }
                diffNode.set(fieldName, jsonNode);
            }

        }

        return diffNode;
    }

}
