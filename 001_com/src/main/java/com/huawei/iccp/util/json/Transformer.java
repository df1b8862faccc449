package com.huawei.iccp.util.json;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * <p>
 * Title: Transformer
 * </p>
 * <p>
 * Description: 转化器,实现Java类与json字符串之间的转化
 * </p>
 * 
 */
public class Transformer {

	/**
	 * 将java对象转换成json对象
	 * 
	 * @param object
	 *            待转化的java对象
	 * @return json对象
	 */
	public static JSONObject object2Json(Object object) {
		// Builds the JSON with json-lib bean conversion, not with the Jackson mapper in JsonUtil.
		return JSONObject.fromObject(object);
	}

	/**
	 * 将json对象转换成java对象
	 * 
	 * @param json
	 *            待转化的json对象
	 * @param bean
	 *            生成的java对象的类型
	 */
	public static Object json2Object(JSONObject json, Class bean) {
		return JSONObject.toBean(json, bean);
	}

	/**
	 * 将java对象数组转换成json数组
	 * 
	 * @param objList
	 *            待转化的java对象
	 * @return json数组对象
	 */
	public static JSONArray objList2JsonArray(List<?> objList) {
		return JSONArray.fromObject(objList);
	}

	/**
	 * 将json数组对象转换成java对象
	 * 
	 * @param jsonArray
	 *            待转化的json数组
	 * @param bean
	 *            生成的java对象的类型
	 */
	public static List<?> JsonArray2ObjList(JSONArray jsonArray,
			Class bean) {

		return JSONArray.toList(jsonArray, bean);

	}
	
	/**
	 * 把json数组里的所有key设为大写
	 */
	@SuppressWarnings("rawtypes")
	public static JSONArray setAllKeysToUpperCase(JSONArray jsonArray) {

		if (null == jsonArray) {
			return null;
		}

		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject jObj = jsonArray.getJSONObject(i);
			// Keys are copied to an array first, because put and remove below change the key set
			// while it is being walked.
			Object[] keySet = jObj.keySet().toArray();
			for (Object key : keySet) {
				// The upper-case key is written before the old key is removed. When two keys
				// differ only in case, the value written last wins.
				jObj.put(key.toString().toUpperCase(), jObj.get(key)); // 重新添加
				// A key that is already upper case is kept, since the put above has just replaced
				// its own value.
				if (!key.toString().toUpperCase().equals(key.toString())) {
					jObj.remove(key); // 删除原有的key
				}
			}
		}

		return jsonArray;

	}

	/**
	 * 把json里的所有key设为大写
	 */
	@SuppressWarnings("rawtypes")
	public static JSONObject setAllKeysToUpperCase(JSONObject jsonObject) {

		if (null == jsonObject) {
			return null;
		}

		// Works on a snapshot of the keys, so the object can be changed during the loop. Only
		// top-level keys are renamed.
		Object[] keySet = jsonObject.keySet().toArray();
		for (Object key : keySet) {
			jsonObject.put(key.toString().toUpperCase(), jsonObject.get(key)); // 重新添加
			if (!key.toString().toUpperCase().equals(key.toString())) {
				jsonObject.remove(key); // 删除原有的key
			}
		}

		return jsonObject;

	}

}
