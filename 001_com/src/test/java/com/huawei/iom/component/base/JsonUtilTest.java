/*
 * Exercises JsonUtil on a DeviceInfo bean and on hand-built trees. It converts a bean to an
 * ObjectNode and to a string and back, runs updateDiffNode with and without JsonNullNodeFilter,
 * and checks the error codes JsonException carries. The merge checks rely on updateDiffNode
 * writing into its second argument, so each call gets a deep copy and target stays the baseline.
 */
package com.huawei.iom.component.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.iom.component.base.exception.JsonException;
import com.huawei.iom.component.base.json.JsonNullNodeFilter;
import com.huawei.iom.component.base.json.JsonUtil;
import com.huawei.iom.iocm.dev.data.v1.dto.DeviceInfo;

import org.junit.Test;

/**
 * The iom JSON helpers: object and string round trip, diff/merge of nodes with and without the
 * null filter, and the refusals.
 */
public class JsonUtilTest
{
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void roundTripAndDiffMerge() throws Exception
    {
        DeviceInfo info = new DeviceInfo();
        info.setNodeId("n1");
        info.setName("a");
        ObjectNode node = JsonUtil.convertObject2ObjectNode(info);
        assertEquals("n1", JsonUtil.getJsonValue(node, "nodeId"));
        assertEquals("a", JsonUtil.convertJsonStringToObject(JsonUtil.convertObject2String(info), DeviceInfo.class).getName());

        // Each field differs in its own way: a changed string, a value set to null, the number 1
        // against the text "1", and a nested object.
        JsonNode target = mapper.readTree("{\"name\":\"a\",\"model\":\"m\",\"n\":1,\"inner\":{\"x\":1}}");
        JsonNode update = mapper.readTree("{\"name\":\"b\",\"model\":null,\"n\":\"1\",\"inner\":{\"x\":2}}");
        // With the filter, model (null in update) and n (text against number) stay out of the
        // diff, so only name and the nested inner.x come through.
        ObjectNode diff = JsonUtil.updateDiffNode(update, target.deepCopy(), new JsonNullNodeFilter());
        assertEquals(mapper.readTree("{\"name\":\"b\",\"inner\":{\"x\":2}}"), diff);
        JsonNode merged = target.deepCopy();
        assertEquals(mapper.readTree("{\"name\":\"b\",\"model\":null,\"inner\":{\"x\":2}}"), JsonUtil.updateDiffNode(update, merged));
        // Without the filter, the null model is both returned and written into merged, while n
        // keeps its number.
        assertEquals(mapper.readTree("{\"name\":\"b\",\"model\":null,\"n\":1,\"inner\":{\"x\":2}}"), merged);
        // Equal trees give null, not an empty node.
        assertNull(JsonUtil.updateDiffNode(target, target.deepCopy()));
    }

    @Test
    public void refusals() throws Exception
    {
        try
        {
            JsonUtil.convertJsonStringToObject("{not json", DeviceInfo.class);
            fail();
        }
        catch (JsonException e)
        {
            assertEquals("50204", e.getExceptionMsg().getError_code());
        }
        try
        {
            JsonUtil.updateDiffNode(mapper.readTree("{\"l\":[2]}"), mapper.readTree("{\"l\":[1]}"));
            fail();
        }
        catch (JsonException e)
        {
            assertEquals("50200", e.getExceptionMsg().getError_code());
        }
        assertNull(JsonUtil.convertJsonStringToObject("", DeviceInfo.class));
    }
}
