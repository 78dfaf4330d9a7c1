/*
 * Shows an app's screenshots as a swipeable pager with a row of dot indicators, built from a
 * server reply. onCreate reads the appId extra and posts it, and success parses the reply's
 * data.list into dataListMap. For each entry, success inflates a page that loads its image from
 * appImage and adds a matching dot to the indicator container. ImgAdapter serves those pages from
 * the shared views list, and ImgListener moves the focused dot when the page changes. Tapping any
 * image closes the activity.
 */
package com.cn.qt.sll;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.qt.sll.util.DataUtil;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;
import com.cn.sc.util.Jsontool;
import com.cn.sc.util.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDetailsImgActivity extends AjaxActivity{
	private String appId = "";
	private ImgAdapter adapter;
	private ViewPager img_vpager;
	private LayoutInflater layoutInflater;
	/**
	 * One map per image from the reply's list; its size also bounds the dot loop in ImgListener,
	 * so it must stay equal in length to indicator_imgs.
	 */
	public List<Map<String, Object>> dataListMap = new ArrayList<Map<String, Object>>();
	/**
	 * Pages in the same order as dataListMap; ImgAdapter holds this very list, so getCount sees
	 * every page appended to it.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * One dot per page, index-aligned with views; it stays null until a reply has been parsed in
	 * success.
	 */
	private ImageView[] indicator_imgs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img);
		img_vpager = (ViewPager) findViewById(R.id.img_vPager);
		 
		appId = getIntent().getStringExtra("appId");
		 
		ajaxImg(appId);

	}
	// 请求图片轮播
	private void ajaxImg(String appId) {
		String url = "http://android.api.sample-store.example" + getString(R.string.app_img_url);
		Map<String, Object> params = new HashMap<String, Object>();
		 
		params.put("appId", appId);
		 
		// Request id 0 is the case that success handles; the parsed pages are built there, not
		// here.
		ajaxPost(0, url, params, null);
	}

	private void initViews() {
		adapter = new ImgAdapter(views);
		img_vpager.setAdapter(adapter);
		img_vpager.setOnPageChangeListener(new ImgListener());
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			try {
				JSONObject object = new JSONObject(result);
				// The reply must hold a data object whose list field is a JSON array string; a
				// missing key throws JSONException and shows the reply's description in a toast.
				JSONObject data = object.getJSONObject("data");
				dataListMap = Jsontool.jsonArray2List(data.getString("list")
						.toString());
				View indicatorContainer = findViewById(R.id.indicator);
				// Sized once from the list so that dot i matches page i; an empty list yields no
				// pages and no dots.
				indicator_imgs = new ImageView[dataListMap.size()];
				for (int i = 0; i < dataListMap.size(); i++) {
					layoutInflater = LayoutInflater.from(this);
					View view = layoutInflater.inflate(R.layout.guide_view,
							null);
					ImageView img = (ImageView) view
							.findViewById(R.id.img_guideView);
					aq.id(img).image("http://img.sample-store.example/"
							+ dataListMap.get(i).get("appImage").toString(),
							true, true, 200, 0);
					ImageView imgView = new ImageView(this);
					LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
							17, 17);
					params_linear.setMargins(7, 10, 7, 10);
					imgView.setLayoutParams(params_linear);
					indicator_imgs[i] = imgView;

					// Only the first dot starts focused, which matches the pager opening on page
					// 0.
					if (i == 0) {
						indicator_imgs[i]
								.setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						indicator_imgs[i]
								.setBackgroundResource(R.drawable.page_indicator_unfocused);
					}
					((ViewGroup) indicatorContainer).addView(indicator_imgs[i]);
					img.setOnClickListener(new View.OnClickListener() {// 实现点击图片关闭Activity
								@Override
								public void onClick(View v) {
									finish();
								}
							});
					views.add(view);
					initViews();
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
				ToastTool.showShortMsg(act, DataUtil.getDesc(result));
			}catch(Exception e){
				Logger.e("SLL", e.getMessage());
				ToastTool.showShortMsg(act, DataUtil.getDesc(result));
			}
			break;
		default:
			break;
		}
	}

	private class ImgAdapter extends PagerAdapter {
		private List<View> views;

		public ImgAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {// 返回图片的数量
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
	}

	private class ImgListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Every dot is reset before the selected one is focused; for example, moving from page
			// 0 to page 2 of 3 leaves only dot 2 focused.
			for (int i = 0; i < dataListMap.size(); i++) {
				indicator_imgs[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			indicator_imgs[position]
					.setBackgroundResource(R.drawable.page_indicator_focused);
		}
	}
}
