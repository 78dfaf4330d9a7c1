/*
 * ajaxPost stores the request (id, url, base params, headers), and refresh and each load-more
 * reuse it, adding the page index and page size under the configured names. loading, hasMore and
 * requestNo coordinate the calls. Each request bumps requestNo and clears hasMore. A reply that is
 * no longer the newest is dropped. A successful reply records its page and decides from its row
 * count whether another page may exist. setPageIndex and setPageSize must come before ajaxPost,
 * because request reads them when it sends.
 */
package com.cn.qt.sll.xlistview;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.DataConstructor;
import com.cn.sc.util.ToastTool;

/**
 * 分页列表：内含一个带一行表头的 ListView。
 * ajaxPost 请求第一页，滚动到最后一行时请求下一页，回复只交给 DataConstructor。
 */
public class CommonListView extends LinearLayout {

	private ListView listView;
	/** 表头（列表第 0 行） */
	private TextView headerText;

	private DataConstructor dataConstructor;

	private int ajaxId;
	private String url;
	private Map<String, Object> params;
	private Map<String, String> headers;

	/** 页码参数名及起始页 */
	private String pageIndexName;
	/**
	 * Stays 1 unless setPageIndex changes it.
	 */
	private int firstPage = 1;
	/** 每页条数参数名及条数 */
	private String pageSizeName;
	/**
	 * Stays 0 unless setPageSize is called. With 0, any non-empty page counts as full.
	 */
	private int pageSize;

	/** 最近一次成功返回的页码 */
	private int currentPage;
	private boolean loading = false;
	private boolean hasMore = false;
	/** 请求序号，只处理最新一次请求的回复 */
	private int requestNo = 0;

	public CommonListView(Context context) {
		super(context);
		init(context);
	}

	public CommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);

		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				getResources().getDisplayMetrics());
		headerText.setPadding(0, padding, 0, padding);
		headerText.setText("下拉刷新");

		listView = new ListView(context);
		// 表头不可点击，数据从第 1 行开始
		listView.addHeaderView(headerText, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滚动到最后一行时加载下一页
				if (totalItemCount > listView.getHeaderViewsCount()
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					// The check above requires at least one row besides the header, so an empty
					// list never pages. onScroll fires repeatedly at the bottom, and the loading
					// and hasMore guard in loadMore keeps this to one request.
					loadMore();
				}
			}
		});
		addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return listView;
	}

	public void setPageIndex(String name, int first) {
		this.pageIndexName = name;
		this.firstPage = first;
	}

	public void setPageSize(String name, int size) {
		this.pageSizeName = name;
		this.pageSize = size;
	}

	public void setDataConstructor(DataConstructor dataConstructor) {
		this.dataConstructor = dataConstructor;
	}

	/**
	 * 保存请求信息并请求第一页。
	 */
	public void ajaxPost(int ajaxId, String url, Map<String, Object> params, Map<String, String> headers) {
		this.ajaxId = ajaxId;
		this.url = url;
		this.params = params;
		this.headers = headers;
		request(firstPage, true);
	}

	/**
	 * 重新请求第一页。
	 */
	public void refresh() {
		if (url == null) {
			return;
		}
		request(firstPage, true);
	}

	private void loadMore() {
		if (url == null || loading || !hasMore) {
			return;
		}
		// currentPage is the last page that answered, so after page 3 arrives this asks for 4. A
		// failed request leaves hasMore false, so scrolling does not retry until refresh or
		// ajaxPost.
		request(currentPage + 1, false);
	}

	private void request(final int page, final boolean isRefresh) {
		// The number is captured so that the callback can tell whether a newer request was sent
		// after this one.
		final int no = ++requestNo;
		// Captured when the request is sent, so the reply is passed on with the id it was sent
		// under.
		final int id = ajaxId;
		loading = true;
		hasMore = false;
		headerText.setText("正在加载...");

		Map<String, Object> map = new HashMap<String, Object>();
		if (params != null) {
			// Copied into a fresh map so the page keys never change the caller's map. Page keys
			// override base params of the same name.
			map.putAll(params);
		}
		if (pageIndexName != null) {
			map.put(pageIndexName, page);
		}
		if (pageSizeName != null) {
			map.put(pageSizeName, pageSize);
		}
		Logger.i("SLL", url + ", params:" + map);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String body, AjaxStatus status) {
				// 已有更新的请求，丢弃旧回复
				if (no != requestNo) {
					return;
				}
				// Only the newest reply clears loading. Dropped replies leave it set for the
				// request still pending.
				loading = false;
				headerText.setText("下拉刷新");
				// A null body means no reply arrived. currentPage keeps its value and hasMore
				// stays false.
				if (body == null) {
					Logger.e("SLL", url + " 请求失败: " + status.getCode() + " " + status.getMessage());
					ToastTool.showShortMsg(getContext(), "网络连接失败，请稍后再试");
					return;
				}
				currentPage = page;
				hasMore = isFullPage(body);
				if (dataConstructor != null) {
					dataConstructor.returnData(id, body, status, isRefresh);
				}
			}
		};
		cb.url(url).params(map).type(String.class);
		if (headers != null) {
			for (String key : headers.keySet()) {
				cb.header(key, headers.get(key));
			}
		}
		new AQuery(getContext()).ajax(cb);
	}

	/**
	 * data.pageData 满一页时才可能还有下一页。
	 */
	private boolean isFullPage(String body) {
		try {
			JSONObject data = new JSONObject(body).optJSONObject("data");
			if (data == null) {
				return false;
			}
			JSONArray pageData = data.optJSONArray("pageData");
			// Example: pageSize 10 with 10 rows gives true, and 7 rows gives false. An empty
			// pageData is false even when pageSize is 0.
			return pageData != null && pageData.length() > 0 && pageData.length() >= pageSize;
		} catch (Exception e) {
			// An unparsable body counts as the last page.
			return false;
		}
	}
}
