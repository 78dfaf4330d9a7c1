/*
 * Subclasses call ajaxPost with an id of their own choosing and get the outcome through hooks
 * keyed by that id: fail when there is no body, success with the raw text otherwise. The default
 * success reads the envelope and either forwards data to dataSuccess or toasts desc. A subclass
 * overrides success to see the raw reply, or dataSuccess to handle only accepted results.
 */
package com.cn.sc.activity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.util.ToastTool;

/**
 * 所有页面的基类：提供 act、aq 以及表单 POST 请求 ajaxPost，
 * 回复交给 success(ajaxId, result)，结果为"200"时再交给 dataSuccess(ajaxId, data)。
 */
public class AjaxActivity extends Activity {

	protected Activity act;

	protected AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 布局自带标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		act = this;
		aq = new AQuery(this);
	}

	/**
	 * 以表单方式 POST params 到 url，回复在 UI 线程交给 success(ajaxId, result)。
	 * 请求失败（没有回复内容）时只提示并调用 fail，不调用 success。
	 */
	public void ajaxPost(final int ajaxId, String url, Map<String, Object> params, Map<String, String> headers) {
		Logger.i("SLL", url + ", params:" + params);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String body, AjaxStatus status) {
				if (body == null) {
					Logger.e("SLL", url + " 请求失败: " + status.getCode() + " " + status.getMessage());
					ToastTool.showShortMsg(act, "网络连接失败，请稍后再试");
					fail(ajaxId, url);
					return;
				}
				success(ajaxId, body);
			}
		};
		// Setting params makes AQuery send a form POST rather than a GET.
		cb.url(url).params(params).type(String.class);
		if (headers != null) {
			for (String key : headers.keySet()) {
				cb.header(key, headers.get(key));
			}
		}
		aq.ajax(cb);
	}

	/**
	 * 默认处理：result 为"200"时把 data 交给 dataSuccess，否则提示 desc。
	 */
	public void success(int ajaxId, String result) {
		try {
			JSONObject json = new JSONObject(result);
			// getString throws when result is missing. That only reaches the log, with no toast
			// and no hook called. A numeric 200 is coerced to "200" and also passes.
			if ("200".equals(json.getString("result"))) {
				JSONObject data = json.optJSONObject("data");
				// A missing data field, or one that is not an object, becomes an empty object, so
				// dataSuccess never receives null.
				if (data == null) {
					data = new JSONObject();
				}
				dataSuccess(ajaxId, data);
			} else {
				ToastTool.showShortMsg(act, json.optString("desc"));
			}
		} catch (JSONException e) {
			Logger.e("SLL", e.getMessage());
		}
	}

	/**
	 * Empty by default. Only subclasses that override it act on accepted results.
	 */
	public void dataSuccess(int ajaxId, JSONObject data) {
	}

	/** 请求失败（没有回复）时调用，默认什么也不做。 */
	public void fail(int ajaxId, String url) {
	}
}
