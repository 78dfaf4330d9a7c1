/*
 * Lists apps in a paged pull-to-refresh list and opens an app's detail screen when a row is
 * tapped. initview posts the first-page request with imei, type, mobileType, and also userId when
 * the user is logged in. It then installs the callback that fills the static listMap and, on a
 * refresh, attaches a new static appListAdapter. Because the list, the adapter and commonListView
 * are static, they outlive this activity and are shared by every instance, which is why initview
 * clears listMap first. The top-right image opens AppSearchActivity and the back image closes the
 * activity.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.qt.sll.adapter.AppListAdapter;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;
import com.cn.qt.sll.xlistview.CommonListView;
import com.cn.sc.activity.AjaxActivity;
import com.cn.sc.activity.AjaxData;
import com.cn.sc.activity.DataConstructor;
import com.androidquery.callback.AjaxStatus;
import com.cn.sc.util.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationActivity extends AjaxActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView mback;// 标题上的返回按钮
	private ImageView imgRight;
	private ListView listView;
	/** 下拉刷新通用组件 */
	public static CommonListView commonListView;
	private TextView mtitle;
	/**
	 * These are the request's type and mobileType values; nothing in this class changes them.
	 */
	private String type = "0";
	private String mobileType = "2";

	public static List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	public static AppListAdapter appListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application);
		initview();
	}

	private void initview() {
		listMap.clear();
		mback = (ImageView) findViewById(R.id.back);
		mback.setImageResource(R.drawable.top_menu);
		mback.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("应用");
		imgRight = (ImageView) findViewById(R.id.imgRight);
		imgRight.setVisibility(View.VISIBLE);

		aq.id(R.id.textLeft).clicked(this);
		aq.id(R.id.imgRight).clicked(this);

		commonListView = (CommonListView) findViewById(R.id.mytab_applistview);
		listView = commonListView.getListView();
		listView.setOnItemClickListener(this);
		commonListView.setPageIndex("pageNo", 1);
		commonListView.setPageSize("pageCount", 10);
		Map<String, Object> map = new HashMap<String, Object>();
		// userId is sent only when the user is logged in, while imei is sent every time, so a
		// signed-out request carries only the device id.
		if (Constance.user.isLogin()) {
			map.put("userId", Constance.user.getUserId());
		}
		String imei = Constance.getDeviceId(act);
		map.put("imei", imei);
		map.put("type", type);
		map.put("mobileType", mobileType);

		commonListView.ajaxPost(0, "http://android.api.sample-store.example"
				+ getString(R.string.app_list_url), map, null);
		commonListView.setDataConstructor(new DataConstructor() {

			@Override
			public void returnData(int ajaxId, String data, AjaxStatus status,
					boolean isRefresh) {
				// Logs the raw reply for every page before it is parsed.
				Logger.e("SLL", "return data\n" + data);
				if (isRefresh) {
					listMap.clear();
				}
				listMap.addAll(AjaxData.getListData(data));
				// This is tested after appending, so the toast means nothing has been loaded yet,
				// not that a later page came back empty.
				if (listMap.size() == 0) {
					ToastTool.showShortMsg(act, "暂无数据");
				}
				// A new adapter only for the first page; a next page is added to the rows shown, which
				// keeps the list where it was scrolled.
				if (isRefresh) {
					appListAdapter = new AppListAdapter(act, listMap,
							R.layout.activity_applist_new);
					listView.setAdapter(appListAdapter);
				}
				appListAdapter.notifyDataSetChanged();
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.imgRight:
			Intent intent = new Intent(act, AppSearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, AppDetailsActivity.class);
		intent.putExtra("appId", listMap.get(position - 1).get("appId")
				.toString());
		startActivity(intent);
	}
}
