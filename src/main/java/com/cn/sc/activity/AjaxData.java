/*
 * Turns a paged reply into a list of row maps through Jsontool, reading the same data.pageData
 * array that CommonListView counts.
 */
package com.cn.sc.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.cn.qt.sll.util.Logger;
import com.cn.sc.util.Jsontool;

public class AjaxData {

	/**
	 * 取回复中 data.pageData 的各行；数据有误时返回空列表，从不返回 null。
	 */
	public static List<Map<String, Object>> getListData(String data) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (data == null) {
			return list;
		}
		try {
			JSONObject json = new JSONObject(data);
			JSONObject dataObj = json.optJSONObject("data");
			// No data or no pageData gives the empty list. A row that is not an object makes
			// jsonArray2List throw before addAll runs, so no partial rows are added.
			if (dataObj != null && dataObj.optJSONArray("pageData") != null) {
				list.addAll(Jsontool.jsonArray2List(dataObj.getJSONArray("pageData").toString()));
			}
		} catch (Exception e) {
			Logger.e("SLL", e.getMessage());
		}
		return list;
	}
}
