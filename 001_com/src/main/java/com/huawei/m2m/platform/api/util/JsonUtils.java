/*
 * Converts between JSON text and Java maps or lists with a Jackson ObjectMapper, and reads whole
 * files or streams into one string. No method throws on bad input: each logs the failure and
 * returns a fallback, which is "{}" for map output, "" for HashMap output and the readers, and
 * null for parsing. The readers join lines without their line breaks, which keeps JSON valid but
 * changes other text. No state is shared between calls.
 */
package com.huawei.m2m.platform.api.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonUtils {
    private static final Logger logger = LoggerFactory.getLogger(JsonUtils.class);

    /**
     * 将一个Map<?,?>类型的数据转换成json串(最外层是大括号)
     * 
     * @param mapValue Map<?,?>
     * @return String
     */
    public static String changeMap2JsonStr(Map<?, ?> mapValue) {

        // A new mapper is built on every call, so settings never leak from one call to another.
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.writeValueAsString(mapValue);
        }
        catch (JsonGenerationException e) {
            logger.error("error while convert Map to json, map: " + mapValue + ", and JsonGenerationException is: ", e);
        }
        catch (JsonMappingException e) {
            logger.error("error while convert Map to json, map: " + mapValue + ", and JsonMappingException is: ", e);
        }
        catch (IOException e) {
            logger.error("error while convert Map to json, map: " + mapValue + ", and IOException is: ", e);
        }
        // The same "{}" is returned for an empty map and for a failure, so the caller cannot tell
        // the two apart.
        return "{}";
    }

    /**
     * 将一个json串转化成Map<?,?>类型的数据
     * 
     * @param mapValue String
     * @return Map<?,?>
     */
    public static Map<?, ?> changeJsonStr2Map(String mapValue) {

        Map<?, ?> map = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            // The top level must be a JSON object; text such as "[1,2]" fails to map, is logged,
            // and the method returns null.
            map = mapper.readValue(mapValue, Map.class);
        }
        catch (JsonGenerationException e) {
            logger.error("error while convert json to Map, json:" + mapValue + ", and JsonGenerationException is: ", e);
        }
        catch (JsonMappingException e) {
            logger.error("error while convert json to Map, json:" + mapValue + ", and JsonMappingException is: ", e);
        }
        catch (IOException e) {
            logger.error("error while convert json to Map, json:" + mapValue + ", and IOException is: ", e);
        }
        return map;
    }

    /**
     * 将json串转化成List<?>的数据
     * 
     * @param content String
     * @return List<?>
     */
    public static List<?> changeJsonStr2List(String content) {
        List<?> objList = null;
        ObjectMapper mapper = new ObjectMapper();
        // The target is a raw List, so elements come back as Jackson's default types: maps, lists,
        // strings and numbers.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            // A top-level JSON object, not an array, fails to map here and the method returns
            // null.
            objList = mapper.readValue(content, List.class);
        }
        catch (JsonParseException e) {
            logger.error("Format json file failed. content=" + content + ", JsonParseException is: ", e);
        }
        catch (JsonMappingException e) {
            logger.error("Format json file failed. content=" + content + ", JsonMappingException is: ", e);
        }
        catch (IOException e) {
            logger.error("Format json file failed. content=" + content + ", IOException is: ", e);
        }
        return objList;
    }

    /**
     * 根据路径读取json内容
     * 
     * @param path java.lang.String
     * @return String
     */
    public static String readJsonFile2Str(String path) {
        File file = new File(path);
        InputStreamReader input = null;
        BufferedReader reader = null;
        StringBuffer bufferString = new StringBuffer();

        try {
            // Decodes as UTF-8 whatever the platform default charset is; a missing file raises
            // FileNotFoundException, which is an IOException, so the method returns "".
            input = new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8"));
            reader = new BufferedReader(input);
            String line = null;
            // readLine drops line terminators, so a file holding "{", "\"a\":1" and "}" on three
            // lines yields "{\"a\":1}".
            while ((line = reader.readLine()) != null) {
                bufferString.append(line);
            }

            // The finally block closes the readers again; closing an already closed reader has no
            // effect.
            reader.close();
            input.close();
        }
        catch (IOException e) {
            // CR and LF are stripped from the path before logging, so a crafted path cannot split
            // the log entry.
            path = path.replace("\r", "");
            path = path.replace("\n", "");
            logger.error("Error while reading json file, path=" + path + ", and IOException is: ", e);
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    logger.error("Error while closeing json file, and exception is: ", e);
                }
            }
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException e) {
                    logger.error("Error while closeing json file, and exception is: ", e);
                }
            }
        }

        // After a read error this holds whatever lines were read before the failure.
        return bufferString.toString();
    }

    /**
     * 将流的内包含的字符读取出来
     * 
     * @param stream InputStream
     * @return String
     */
    public static String readInputStream2Str(InputStream stream) {
        // The caller's stream is wrapped directly; a null stream throws NullPointerException here,
        // outside the try.
        InputStreamReader streamReader = new InputStreamReader(stream, Charset.forName("UTF-8"));
        BufferedReader reader = null;
        StringBuffer bufferString = new StringBuffer();
        try {
            reader = new BufferedReader(streamReader);
            String line = null;
            while ((line = reader.readLine()) != null) {
                bufferString.append(line);
            }
        }
        catch (IOException e) {
            logger.error("Error while reading json file, and exception is: ", e);
        }
        finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the caller's stream, so the stream cannot be
                    // reused after this method.
                    reader.close();
                }
                catch (IOException e) {
                    logger.error("Error while closeing json file, and exception is: ", e);
                }
            }
        }
        return bufferString.toString();
    }

    /**
     * 将HashMap转换成json串
     *
     * @param hashMap java.util.HashMap<?,?>
     * @return String
     */
    public static String changeJsonMap2String(HashMap<?, ?> hashMap) {
        ObjectMapper mapper = new ObjectMapper();
        String retInfo = "";
        try {
            retInfo = mapper.writeValueAsString(hashMap);
        }
        catch (Exception e) {
            logger.error("Error while writeValueAsString: ", e);
        }
        return retInfo;
    }

    /***
     * 判断字符串是否非空且不全为空白
     *
     * @param str java.lang.String
     * @return boolean
     */
    public static boolean isValidString(String str) {
        // Whitespace-only input such as "  " trims to "" and counts as invalid.
        if (null == str || "".equals(str.trim())) {
            return false;
        }
        return true;
    }

}
