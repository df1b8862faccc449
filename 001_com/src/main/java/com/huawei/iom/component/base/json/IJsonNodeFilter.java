package com.huawei.iom.component.base.json;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Decides per field whether updateDiffNode may copy the value from the source node into the
 * target.
 */
public interface IJsonNodeFilter {
    /**
     * 
     * 判断节点是否通过过滤
     * 
     * @param fieldName
     * @param filedNode
     * @param valueNode
     * @return 是否过滤通过
     */
    public boolean doFilter(String fieldName, JsonNode filedNode, JsonNode valueNode);
}
