/*
 * Converts between Java objects and JSON text, mostly through one shared Jackson ObjectMapper,
 * plus a character-level pretty-printer. The shared MAPPER is set up once in the static block to
 * skip unknown properties, and is used by both unMarshal overloads and marshal and handed out by
 * getMapper. The change* helpers each build their own mapper or json-lib object and turn failures
 * into a logged or printed null instead of an exception.
 */
package com.huawei.iccp.util.json;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.sf.json.JSON;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public final class JsonUtil {

    private static final Logger log = Logger.getLogger(JsonUtil.class);
    
   
    /**
     * Shared by every caller; getMapper returns this same instance, so a setting changed through
     * it also changes later unMarshal and marshal results.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    
    static {
        // With FAIL_ON_UNKNOWN_PROPERTIES off, JSON fields that have no matching bean property are
        // skipped instead of failing the read.
        MAPPER.setDeserializationConfig(MAPPER.getDeserializationConfig()
                .without(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES));
    }

    private JsonUtil() {

    }

    /**
     * Parse and mapping errors reach the caller as IOException, unlike the change* helpers, which
     * return null.
     */
    public static <T> T unMarshal(String jsonstr, Class<T> type)
            throws IOException {
        return MAPPER.readValue(jsonstr, type);
    }

    /**
     * The TypeReference form keeps generic types, so new TypeReference<List<Foo>>(){} yields Foo
     * elements rather than plain maps.
     */
    public static <T> T unMarshal(String jsonstr, TypeReference<T> type)
            throws IOException {
        return MAPPER.readValue(jsonstr, type);
    }
    
    /**
     * obj -> json
     * @throws IOException
     */
    public static String marshal(Object srcObj) throws IOException{
    	// json-lib values already render themselves as JSON text, so their toString output is
    	// returned and Jackson is bypassed.
    	if(srcObj instanceof JSON) {
    		return srcObj.toString();
    	} else {
    		return MAPPER.writeValueAsString(srcObj);
    	}
    }

    
    public static ObjectMapper getMapper() {
        return MAPPER;
    }
    
	/**
	 * 将HashMap转换为JSON字符串
	 */
	public static String changeMap2JsonString(HashMap<String, String> msgMap) {
		// A null msgMap throws inside the try and, like any other exception here, is printed and
		// gives null instead of a partial string.
		JSONObject jsonObj = new JSONObject();
		try {
			Iterator<Entry<String, String>> it = msgMap.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				jsonObj.put(entry.getKey(), entry.getValue());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return jsonObj.toString();
	}
	
	
	public static Map<?, ?> changeJsonStr2Map(String mapValue) {
		
    	Map<?, ?> map = null;
    	// A fresh mapper with default settings is used; any parse failure is logged together with
    	// the input text and gives null.
    	ObjectMapper mapper = new ObjectMapper();
    	try{
        	// With raw Map.class, nested objects come back as maps and arrays as lists.
        	map = mapper.readValue(mapValue, Map.class);
        }catch(JsonGenerationException e){
        	log.warn("error while convert json to Map, json:" + mapValue, e);
        }catch(JsonMappingException e){
        	log.warn("error while convert json to Map, json:" + mapValue, e);
        }catch(IOException e){
        	log.warn("error while convert json to Map, json:" + mapValue, e);
        }
        return map;
		
	}
	
	public static List<?> changeJsonStr2List(String content) {

		List<?> objList = null;
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		try {
			 // The top-level value must be a JSON array; an object or malformed text ends in a
			 // caught exception and null.
			 objList = mapper.readValue(content, List.class);
		} catch (JsonParseException e) {
			log.error("Format json file failed : [{}]", e);
			return null;
		} catch (JsonMappingException e) {
			log.error("Format json file failed : [{}]", e);
			return null;
		} catch (IOException e) {
			log.error("Format json file failed : [{}]", e);
			return null;
		}
		return objList;
	}
	
	public static JsonNode changeJsonStr2JsonNode(String content) {

		JsonNode node = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			 // readTree accepts any JSON value and gives a generic tree.
			 node = mapper.readTree(content);
		} catch (JsonProcessingException e) {
			log.error("Format json file failed : [{}]", e);
			return null;
		}catch (IOException e) {
			log.error("Format json file failed : [{}]", e);
			return null;
		}
		return node;
	}
    
    /**
     * 格式化json字符串，换行并缩进
     * @return String
     */
    public static String formatJson(String jsonStr) {
        // Null or empty input gives an empty string, not null.
        if (null == jsonStr || "".equals(jsonStr))
            return "";
        StringBuilder sb = new StringBuilder();
        // last trails current by one character; the comma case uses it to keep a comma that
        // follows a backslash on the same line.
        char last = '\0';
        char current = '\0';
        int indent = 0;
        for (int i = 0; i < jsonStr.length(); i++) {
            last = current;
            current = jsonStr.charAt(i);
            // Example: {"a":1,"b":[2]} becomes {, then tab "a":1, on the next line, tab "b":[,
            // then two tabs 2, then tab ], then }, each on its own line.
            switch (current) {
                case '{':
                case '[':
                    sb.append(current);
                    sb.append('\n');
                    indent++;
                    addIndentBlank(sb, indent);
                    break;
                    
                case '}':
                case ']':
                    sb.append('\n');
                    // Indent drops before the closing bracket is written, so the bracket lines up
                    // with the line of its opener.
                    indent--;
                    addIndentBlank(sb, indent);
                    sb.append(current);
                    break;
                    
                case ',':
                    sb.append(current);
                    if (last != '\\') {
                        sb.append('\n');
                        addIndentBlank(sb, indent);
                    }
                    break;
                    
                default:
                    sb.append(current);
            }
        }

        return sb.toString();
    }
    
    /**
     * 添加缩进tab
     */
    private static void addIndentBlank (StringBuilder sb, int indent) {
       // Writes one tab per level; zero or negative indent writes nothing.
       for (int i = 0; i < indent; i++ ) {
            sb.append('\t');
        }
    }

}
