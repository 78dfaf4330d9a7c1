/*
 * Converts JSON text into HashMaps one level deep. json2Map copies every top-level key of an
 * object, and jsonArray2List applies it to each array element in order.
 */
package com.cn.sc.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 转 Map / List。值保持 JSONObject 取出的原样（嵌套数组仍是 JSONArray，null 为 JSONObject.NULL）。
 */
public class Jsontool {

	public static Map<String, Object> json2Map(String json) throws JSONException {
		return json2Map(new JSONObject(json));
	}

	public static Map<String, Object> json2Map(JSONObject obj) {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// opt returns the value stored under a key that keys() yielded. The HashMap does not
			// keep the JSON key order.
			map.put(key, obj.opt(key));
		}
		return map;
	}

	public static List<Map<String, Object>> jsonArray2List(String jsonArray) throws JSONException {
		JSONArray array = new JSONArray(jsonArray);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws for an element that is not an object, which aborts the whole
			// list.
			list.add(json2Map(array.getJSONObject(i)));
		}
		return list;
	}
}
