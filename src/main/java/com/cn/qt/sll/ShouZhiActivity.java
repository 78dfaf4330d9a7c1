/*
 * Shows a paged list of payment records fetched from the server. initview reads the resource code
 * and user id from the launching intent and sets the CommonListView's paging parameters. It then
 * posts the first request and registers this activity as the DataConstructor. returnData parses
 * each reply and rebinds a PaymentAdapter over the rows gathered so far. Back, from the system key
 * or the left header image, returns to QianBaoActivity with the same userId and mobile extras.
 */
package com.cn.qt.sll;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.qt.sll.adapter.PaymentAdapter;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;
import com.cn.qt.sll.xlistview.CommonListView;
import com.cn.sc.activity.AjaxActivity;
import com.cn.sc.activity.DataConstructor;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.cn.sc.util.Jsontool;
import com.cn.sc.util.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 收支明细
 * 
 * 
 */
public class ShouZhiActivity extends AjaxActivity implements View.OnClickListener,
		DataConstructor {
	// 返回按钮
	private ImageView mback;
	// 标题
	private TextView mtitle;
	/**
	 * Rows from every loaded page; cleared only when a reply is marked as a refresh.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	public List<Boolean> booleanListMap = new ArrayList<Boolean>();

	private int resources;
	// 左按钮
	private ImageView mtextLeft;
	// 右按钮
	private ImageView mimgRight;
	// listVIew的适配器
	private PaymentAdapter paymentAdapter;
	private CommonListView commonListView;
	private ListView listView;

	private int resourceCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_and_pay);
		initview();
	}

	@SuppressLint("CutPasteId")
	private void initview() {
		aq.id(R.id.textLeft).clicked(this);
		aq.id(R.id.imgRight).clicked(this);
		// The extra arrives as a string; a missing one gives resources 0, while a non-numeric one
		// makes Integer.parseInt throw NumberFormatException, which is not caught here.
		String code = getIntent().getStringExtra("resource");// 资源ID
		if (code == null) {
			resources = 0;
		} else {
			resourceCode = Integer.parseInt(code);
			resources = resourceCode;
		}
		mback = (ImageView) findViewById(R.id.back);
		mback.setVisibility(View.GONE);
		mtextLeft = (ImageView) findViewById(R.id.textLeft);
		mtextLeft.setVisibility(View.VISIBLE);
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("收支详情");
		mimgRight = (ImageView) findViewById(R.id.imgRight);
		mimgRight.setVisibility(View.GONE);
		// 给listView赋值
		commonListView = (CommonListView) findViewById(R.id.payment_commonListView);
		listView = commonListView.getListView();
		// 下拉刷新分页处理
		commonListView.setPageIndex("pageNo", 1);
		commonListView.setPageSize("pageCount", 10);
		Map<String, Object> map = new HashMap<String, Object>();
		String imei = Constance.getDeviceId(act);
		map.put("userId", getIntent().getStringExtra("userId"));
		map.put("imei", imei);
		map.put("resources", resources);
		// Request id 0; userId is passed through as read, so it is null when the intent lacks it.
		commonListView.ajaxPost(
				0,
				"http://android.api.example" + this.getString(R.string.payment_url),
				map, null);
		commonListView.setDataConstructor(this);
	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP brings an existing QianBaoActivity in the task to the front and drops
		// activities above it; the user extras go along so it keeps its user, and finish closes
		// this screen.
		Intent intent = new Intent();
		intent.setClass(this, QianBaoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userId", getIntent().getStringExtra("userId"));
		intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void returnData(int code, String json,
			AjaxStatus state, boolean isRefresh) {
		Logger.d("SLL", json);
		// A refresh replaces the rows, otherwise pages append: 10 rows then 4 more gives 14.
		if (isRefresh) {
			listMap.clear();
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			String result = jsonObject.getString("result");
			// Any result other than "200" leaves the rows and adapter as they were.
			if (result.equals("200")) {
				jsonObject = jsonObject.getJSONObject("data");
				String shuziStr = jsonObject.getString("pageData");
				// 校验pageData是否为JSON数组
				new JSONArray(shuziStr);
				List<Map<String, Object>> mlistMap = Jsontool
						.jsonArray2List(jsonObject.get("pageData")
								.toString());
				listMap.addAll(mlistMap);
				// Tests the running total, so the toast shows only while no page has produced a
				// row.
				if (listMap.size() == 0) {
					ToastTool.showShortMsg(act, "暂无数据");
				}
				// A new adapter is built over the same listMap on every successful reply.
				paymentAdapter = new PaymentAdapter(act, listMap,
						R.layout.menu_payment);
				listView.setAdapter(paymentAdapter);
				paymentAdapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			Logger.e("SLL", e.getMessage());
		} catch (Exception e) {
			Logger.e("SLL", e.getMessage());
		}
	}
}
