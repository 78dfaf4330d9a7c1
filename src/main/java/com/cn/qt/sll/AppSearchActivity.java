/*
 * Searches apps by a typed keyword and lists the results in a paged pull-to-refresh list. Tapping
 * the search button trims the keyword and, if it is not empty, calls ajaxSearch. ajaxSearch resets
 * paging to page 1 with 10 rows, posts keyword and mobileType through commonListView, and installs
 * the callback that fills listMap. The callback clears listMap on a refresh and appends to it
 * otherwise, so rows from later pages accumulate in listMap.
 */
package com.cn.qt.sll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.adapter.AppListAdapter;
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

public class AppSearchActivity extends AjaxActivity implements View.OnClickListener {
	private ImageView mback;// 标题上的返回按钮
	private ImageView mtextLeft;// 标题左侧的返回按钮
	private AppListAdapter adapter;
	private TextView mtitle;
	/** 下拉刷新通用组件 */
	private CommonListView commonListView;
	private ListView listView;

	/**
	 * Rows across every loaded page of the current search; the adapter reads this same list.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appsearch);
		initview();
	}

	public void initview() {
		mback = (ImageView) findViewById(R.id.back);
		// The title's usual back button is hidden and the left one is shown instead; onClick
		// closes the activity when textLeft is tapped.
		mback.setVisibility(View.GONE);
		mtextLeft = (ImageView) findViewById(R.id.textLeft);
		mtextLeft.setVisibility(View.VISIBLE);
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("搜索");

		aq.id(R.id.appSearch_btn).clicked(this);
		aq.id(R.id.textLeft).clicked(this);
		commonListView = (CommonListView) findViewById(R.id.applistview);
		listView = commonListView.getListView();
	}

	// 按关键字搜索应用
	private void ajaxSearch(String keyword) {
		// Each new search restarts at page 1 with 10 rows per page, sent under the pageNo and
		// pageCount keys.
		commonListView.setPageIndex("pageNo", 1);
		commonListView.setPageSize("pageCount", 10);
		Map<String, Object> map = new HashMap<String, Object>();
		 
		map.put("keyword", keyword);
		map.put("mobileType", 2);
		 
		commonListView.ajaxPost(0, "http://android.api.sample-store.example"
				+ getString(R.string.appSearch_url), map, null);
		 
		commonListView.setDataConstructor(new DataConstructor() {

			@Override
			public void returnData(int ajaxId, String data, AjaxStatus status,
					boolean isRefresh) {
				 
				if (isRefresh) {
					listMap.clear();
				}
				listMap.addAll(AjaxData.getListData(data));
				// This is checked after appending, so the toast shows only when no rows have been
				// loaded at all, not when a later page comes back empty.
				if (listMap.size() == 0) {
					ToastTool.showShortMsg(act, "暂无数据");
				}

				// A new adapter over listMap only for a search's first page; a next page is added
				// to the rows shown, which keeps the list where it was scrolled.
				if (isRefresh) {
					adapter = new AppListAdapter(act, listMap,
							R.layout.activity_applist_new);
					listView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				 
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appSearch_btn:
			// The keyword is trimmed first, so a keyword made only of spaces counts as empty and
			// is rejected with a toast.
			String keyword = aq.id(R.id.keyword).getEditText().getText()
					.toString().trim();
			if ("".equals(keyword) || keyword == null) {
				Toast.makeText(act, "输入不能为空", Toast.LENGTH_LONG).show();
			} else {
				ajaxSearch(keyword);
			}

			break;
		case R.id.textLeft:
			finish();
			break;
		}

	}

}
