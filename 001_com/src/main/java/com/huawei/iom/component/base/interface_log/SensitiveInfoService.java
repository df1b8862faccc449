/*
 * Masks configured sensitive fields in values rendered as JSON for logging. At startup, init loads
 * a list of rules into a static array that every static method reads. Each rule names a field key
 * and a mask type. Until the rules load, or if the list is empty, values pass through unmasked.
 * processList and processNoneList turn an object into a json-lib structure and walk it recursively
 * through processJSONObject and processJSONArray. Each matching scalar field is replaced with a
 * masked string before the JSON text is returned.
 */
package com.huawei.iom.component.base.interface_log;

import com.huawei.iom.component.base.exception.ExceptionUtil;
import com.huawei.iom.component.base.util.FileUtil;
import com.huawei.iom.component.base.util.StringUtil;

import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 
 * <Description> 处理参数敏感词 <br>
 * 
 */
@Service
public class SensitiveInfoService {

	private static final Logger log = LoggerFactory.getLogger(SensitiveInfoService.class);

	/**
	 * 敏感词配置JSON数组
	 */
	private static JSONArray configJsonArray = null;

	/**
	 * Name of the top-level array of rules in the config file; the constants after it are keys and
	 * values read inside each rule object.
	 */
	private static final String SENSITIVE_WORD = "sensitive_word";
	private static final String WORD = "word";
	private static final String MASK_TYPE = "mask_type";
	private static final String MASK_ALL = "mask_all";
	private static final String MASK_MIDDLE = "mask_middle";
	private static final String KEEP_BEGIN = "keep_begin";
	private static final String KEEP_END = "keep_end";
	private static final String starString = "****";
	/**
	 * 配置文件地址
	 */
	@Value("${sensitiveWords.configFilePath:classpath:META-INF/res/param_sensitive_words.json}")
	private String configFilePath = null;

	@PostConstruct
	public void init() {
		if (null == configFilePath) {
			log.warn("load configFilePath failed");
			return;
		}

		// The array is static, so it is loaded once even if init runs for more than one instance.
		// A failure below leaves it null, which turns masking off.
		if (null == configJsonArray) {
			//通过路径加载JSON对象
			JSONObject jsonObject = FileUtil.loadJSONObjectFile(configFilePath);
			try {
				//获取JSON数组
				configJsonArray = jsonObject.getJSONArray(SENSITIVE_WORD);
				log.info("sensitive word loaded.");
			} catch (Exception e) {
				log.warn("no valid sensitive word loaded.");
				ExceptionUtil.getBriefExceptionStackTrace(e);
			}
		}

	}

	/**
	 * 
	 * 处理JSONObject类型内容
	 * 
	 * @param json json对象
	 * @return JSONObject JSON对象
	 */
	public static JSONObject processJSONObject(JSONObject json) {

		// 确认待被处理的JSON报文合法
		if (null == json || json.isNullObject() || json.isEmpty()
				|| null == configJsonArray || configJsonArray.isEmpty()) {
			// Returns the input unchanged when there are no fields to walk or no rules are loaded.
			return json;
		}

		// 获取JSON对象的Key
		final Iterator<?> keys = json.keys();
		while (keys.hasNext()) {
			String key = "";
			Object object = null;
			// 获取JSON对象下面的Key和value
			key = (String) keys.next();
			object = json.get(key);
			// 判断是否为JSONArray类型
			if (object instanceof JSONArray) {
				// Arrays are walked only for nested objects and arrays. A scalar sitting directly
				// in an array has no key, so it is not masked.
				processJSONArray((JSONArray) object);
				continue;
			}
			// 判断是否为JSONObject类型
			if (object instanceof JSONObject) {
				final JSONObject jsonObject = (JSONObject) object;
				if (jsonObject.keySet().size() > 0) {
					processJSONObject(jsonObject);

				}
				continue;
			}
			// 到达这里的都是value
			if (null != object) {
				String str = processSensitiveWords(key, object);
				// Writes back only when masking changed the text, so unmatched values keep their
				// original JSON type instead of turning into strings.
				if (!object.toString().equals(str)) {
					json.put(key, str);
				}
			}
		}
		
		return json;
	}

	/**
	 * 
	 * 处理JSONArray
	 * 
	 * @param jsonArray array对象
	 */
	private static void processJSONArray(JSONArray jsonArray) {

		for (int i = 0; i < jsonArray.size(); i++) {
			final Object json = jsonArray.get(i);
			if (json instanceof JSONObject) {
				processJSONObject((JSONObject) json);
			} else if (json instanceof JSONArray) {
				processJSONArray((JSONArray) json);
			}
		}
	}

	/**
	 * 
	 * 字符串脱敏处理
	 * 
	 * @param key key键
	 * @param value  value键值
	 * @return String 脱敏后的字符
	 */
	private static String processSensitiveWords(String key, Object value) {
		String string = value.toString();
		try {
			for (int i = 0; i < configJsonArray.size(); i++) {
				JSONObject jsonObject = (JSONObject) configJsonArray.get(i);

				// Every rule is checked. If several rules name the same key, the last match wins,
				// because each match overwrites string.
				if (jsonObject.get(WORD).equals(key)) {
					// For mask_middle, keep_begin and keep_end are passed with the full text to
					// StringUtil.fuzzyProcess. For mask_all, a field such as one keyed password
					// becomes four asterisks. An unknown type is logged, and the value is kept.
					if (jsonObject.get(MASK_TYPE).equals(MASK_MIDDLE)) {
						//使用StringUtil.fuzzyProcess脱敏
						string = StringUtil.fuzzyProcess(value.toString(),
								jsonObject.getInt(KEEP_BEGIN),
								jsonObject.getInt(KEEP_END));
					} else if (jsonObject.get(MASK_TYPE).equals(MASK_ALL)) {
						//直接打上****标识
						string = starString;
					} else {
						log.error("MASK_TYPE {} error.", jsonObject.get(MASK_TYPE));
					}

				}
			}
		} catch (Exception e) {
			// A malformed rule, such as one missing a keep value, ends the scan here, and the text
			// masked up to that point is returned.
			ExceptionUtil.getBriefExceptionStackTrace(e);
		}
		return string;
	}

	/**
	 * 
	 * 处理list类型的入参
	 * 
	 * @param list List对象
	 * @return String 脱敏后的字符
	 */
	public static String processList(List<?> list) {
		if (null == list) {
			return "null";
		}
		String string = null;
		//利用JSONObject解析list对象
		try {
			JSONArray jsonArray = JSONArray.fromObject(list);
			for (int i = 0; i < jsonArray.size(); i++) {
				// getJSONObject fails on an element that is not an object. That sends the whole
				// list to the catch, which returns list.toString() without masking.
				JSONObject jsonObject = processJSONObject(jsonArray.getJSONObject(i));
				jsonArray.set(i, jsonObject);
			}
			string = jsonArray.toString();
		} catch (Exception e) {
			string = list.toString();
		}
		return string;
	}
	
	/**
	 * 
	 * 处理非list类型的入参
	 * @param obj object对象
	 * @return String 脱敏后的字符
	 */
	public static String processNoneList(Object obj) {
		if (null == obj) {
			return "null";
		}

		String string = null;
		// 利用JSONObject解析对象
		try {
			JSONObject jsonObject = JSONObject.fromObject(obj);
			jsonObject = processJSONObject(jsonObject);

			string = jsonObject.toString();
			// An object that renders as an empty JSON object yields null, which the caller logs as
			// the text null.
			if ("{}".equals(string)) {
				string = null;
			}
		} catch (Exception e) {
			// A value json-lib cannot turn into an object falls back to its toString, unmasked.
			string = obj.toString();
		}

		return string;
	}
}
