package com.cn.sc.activity;

import com.androidquery.callback.AjaxStatus;

/**
 * 接收 CommonListView 分页请求的回复。isRefresh 为 true 表示第一页（刷新），false 表示加载更多。
 */
public interface DataConstructor {

	void returnData(int ajaxId, String data, AjaxStatus status, boolean isRefresh);
}
