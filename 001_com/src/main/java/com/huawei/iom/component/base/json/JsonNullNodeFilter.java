/*
 * Passes a field only when its source value is not JSON null, so updateDiffNode skips null values.
 */
package com.huawei.iom.component.base.json;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * 
 * <Description> 过滤null值节点 <br>
 * 
 */
public class JsonNullNodeFilter implements IJsonNodeFilter {

    @Override
    public boolean doFilter(String fieldName, JsonNode filedNode, JsonNode valueNode) {
        return !valueNode.isNull();
    }
}
