package com.huawei.cloud.iot.simulator.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Jackson conversions for AppTask: reply text to a map (numbers stay Integer where they fit) and
 * objects back to JSON text.
 */
public class JsonUtil {
    /**
     * Shared by every caller; an ObjectMapper whose configuration is not changed after creation
     * can be used from several threads at once.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Throws IOException when the text is not valid JSON or does not fit cls.
     */
    public static <T> T jsonString2SimpleObj(String json, Class<T> cls) throws IOException {
        return MAPPER.readValue(json, cls);
    }

    public static String jsonObj2Sting(Object obj) throws IOException {
        return MAPPER.writeValueAsString(obj);
    }
}
