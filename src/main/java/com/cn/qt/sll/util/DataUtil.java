/*
 * Pulls desc out of a JSON reply. optString also gives an empty string when the field is absent.
 */
package com.cn.qt.sll.util;

import org.json.JSONObject;

public class DataUtil {

	/**
	 * 取回复中的 desc，解析失败时返回 ""。
	 */
	public static String getDesc(String json) {
		try {
			return new JSONObject(json).optString("desc");
		} catch (Exception e) {
			Logger.e("SLL", e.getMessage());
			return "";
		}
	}
}
