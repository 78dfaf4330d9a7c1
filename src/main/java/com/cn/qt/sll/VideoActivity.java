/*
 * Shows a paged list of videos for the user in the "userId" extra and opens a detail screen when a
 * row is tapped. onCreate sets up a CommonListView with its page parameter names and posts the
 * first request. The activity registers itself as that view's DataConstructor, and returnData
 * parses each "pageData" entry twice: once into VideoInfo objects kept in videoInfoList, and once
 * into maps that feed a ListViewAdapter. Both lists are appended in the same order, so a row
 * position also indexes videoInfoList. success handles ajax id 0 replies to the activity's own
 * posts. Back returns to LandingActivity.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.qt.sll.adapter.ListViewAdapter;
import com.cn.qt.sll.bean.VideoInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.element.VideoElement;
import com.cn.qt.sll.interfaces.ListElement;
import com.cn.qt.sll.util.Logger;
import com.cn.qt.sll.xlistview.CommonListView;
import com.cn.sc.activity.AjaxActivity;
import com.cn.sc.activity.DataConstructor;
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

public class VideoActivity extends AjaxActivity implements DataConstructor{

	private ImageButton video_back_button;
	private ListView video_list;
	/**
	 * Filled with VideoElement rows only by success; returnData never touches it.
	 */
	private List<ListElement> maindetailsList = new ArrayList<ListElement>();
	private String userId;
	private VideoInfo videoInfo;
	/**
	 * Parsed videos in row order; the click listener indexes it by position, so it must stay
	 * aligned with listMap.
	 */
	private List<VideoInfo> videoInfoList = new ArrayList<VideoInfo>();
	private CommonListView commonListView;
	/**
	 * Row data behind the adapter, built from the raw "pageData" maps; cleared on refresh and
	 * appended to otherwise.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	public List<Boolean> booleanListMap = new ArrayList<Boolean>();
	private ListViewAdapter listViewAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		userId = getIntent().getStringExtra("userId");
		video_back_button = (ImageButton) findViewById(R.id.video_back_button);
		video_back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listMap.clear();
		commonListView = (CommonListView) findViewById(R.id.payment_commonListView);
		video_list = commonListView.getListView();
		video_list.setVerticalScrollBarEnabled(false);
		// Paging is sent under the parameter names "pageNo", starting at page 1, and "pageCount",
		// with 10 items per page.
		commonListView.setPageIndex("pageNo", 1);
		commonListView.setPageSize("pageCount", 10);
		Map<String, Object> map =new HashMap<String,Object>();
		String imei = Constance.getDeviceId(act);
		// The user id is read again from the intent here, so it matches the userId field set
		// above.
		map.put("userId",getIntent().getStringExtra("userId"));
		map.put("imei",imei);
		map.put("resources", 0);
		// First page request, with ajax id 0; the URL is the fixed host followed by the path
		// stored in the video_info_url string resource.
		commonListView.ajaxPost(0, "http://android.api.sample.example"+getString(R.string.video_info_url), map, null);
		commonListView.setDataConstructor(this);
		video_list.setOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * Asks for a single page of up to 100 items through the activity's own ajaxPost with ajax id
	 * 0, the only id that success handles.
	 */
	private void initListViewData() {
		String url = "http://android.api.sample.example"+getString(R.string.video_info_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("pageNo",1);
		params.put("pageCount", 100);
		ajaxPost(0, url, params, null);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(act, LandingActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing LandingActivity in the task is brought forward
		// and the activities above it are removed. userId and mobile are passed back to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userId", getIntent().getStringExtra("userId"));
		intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
		startActivity(intent);
		this.finish();
	}
	
	@Override
	public void success(int ajaxId, String result) {
		switch(ajaxId){
		case 0:
			try {
				JSONObject data = new JSONObject(result);
				String code = data.getString("result");
				String desc = data.getString("desc");
				// Only a "result" of "200" fills the lists; any other code shows the server's
				// "desc" text in a long toast.
				if(code.equals("200") || code == "200"){
					JSONArray results = data.getJSONObject("data").getJSONArray("pageData");
					Logger.d("SLL", "result:"+results.toString());
					// Each entry must carry all 16 keys read below, because getString throws
					// JSONException on a missing key and ends the loop. Entries already added stay
					// in the lists.
					for (int i = 0; i < results.length(); i++) {
						// The videoInfo field is replaced on every pass, so after the loop it
						// refers to the last parsed item.
						videoInfo = new VideoInfo();
						JSONObject res = results.getJSONObject(i);
						videoInfo.setCreateBy(res.getString("createBy").toString().trim());
						videoInfo.setCreateTime(res.getString("createTime").toString().trim());
						videoInfo.setDscp(res.getString("dscp").toString().trim());
						videoInfo.setDuration(res.getString("duration").toString().trim());
						videoInfo.setEndTime(res.getString("endTime").toString().trim());
						videoInfo.setId(res.getString("id").toString().trim());
						videoInfo.setLogo(res.getString("logo").toString().trim());
						videoInfo.setRemark(res.getString("remark").toString().trim());
						videoInfo.setRewardGiftSetId(res.getString("rewardGiftSetId").toString().trim());
						videoInfo.setRewardRules(res.getString("rewardRules").toString().trim());
						videoInfo.setStatus(res.getString("status").toString().trim());
						videoInfo.setSubTitle(res.getString("subTitle").toString().trim());
						videoInfo.setTitle(res.getString("title").toString().trim());
						videoInfo.setUrl(res.getString("url").toString().trim());
						videoInfo.setUserId(res.getString("userId").toString().trim());
						videoInfo.setAddBandr(res.getString("addBandr").toString().trim());
						VideoElement element = new VideoElement(this,videoInfo);
						maindetailsList.add(element);
						videoInfoList.add(videoInfo);
					}
				}else{
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		}
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(VideoActivity.this, VideoDetailActivity.class);
			Bundle bundle = new Bundle();
			// The clicked position is lowered by one before the lookup, so position 1 selects
			// videoInfoList entry 0.
			bundle.putSerializable("videoInfo", videoInfoList.get(position-1));
			intent.putExtra("userId", userId);
			intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
			intent.putExtra("VideoFromFlag", getIntent().getStringExtra("VideoFromFlag"));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	@Override
	public void returnData(int ajaxId, String data, AjaxStatus status,
			boolean isRefresh) {
		// A refresh starts both lists from empty; a later page is appended, so rows keep growing
		// page by page.
		if(isRefresh){
			listMap.clear();
			videoInfoList.clear();
		}
		try {
			JSONObject dataJson = new JSONObject(data);
			// A result other than "200" leaves both lists and the adapter unchanged, without any
			// message.
			if(dataJson.getString("result").equals("200")){
				dataJson = dataJson.getJSONObject("data");
				JSONArray results = dataJson.getJSONArray("pageData");
				// Any missing key throws and jumps to the catch below. videoInfoList may then
				// already hold some items from this page while listMap holds none of them.
				for (int i = 0; i < results.length(); i++) {
					videoInfo = new VideoInfo();
					JSONObject res = results.getJSONObject(i);
					videoInfo.setCreateBy(res.getString("createBy").toString().trim());
					videoInfo.setCreateTime(res.getString("createTime").toString().trim());
					videoInfo.setDscp(res.getString("dscp").toString().trim());
					videoInfo.setDuration(res.getString("duration").toString().trim());
					videoInfo.setEndTime(res.getString("endTime").toString().trim());
					videoInfo.setId(res.getString("id").toString().trim());
					videoInfo.setLogo(res.getString("logo").toString().trim());
					videoInfo.setRemark(res.getString("remark").toString().trim());
					videoInfo.setRewardGiftSetId(res.getString("rewardGiftSetId").toString().trim());
					videoInfo.setRewardRules(res.getString("rewardRules").toString().trim());
					videoInfo.setStatus(res.getString("status").toString().trim());
					videoInfo.setSubTitle(res.getString("subTitle").toString().trim());
					videoInfo.setTitle(res.getString("title").toString().trim());
					videoInfo.setUrl(res.getString("url").toString().trim());
					videoInfo.setUserId(res.getString("userId").toString().trim());
					videoInfo.setAddBandr(res.getString("addBandr").toString().trim());
					videoInfoList.add(videoInfo);
				}
				// The same "pageData" array is converted into maps, one per video and in the same
				// order as videoInfoList, which keeps positions aligned.
				List<Map<String, Object>> mlistMap = Jsontool.jsonArray2List(dataJson.get("pageData").toString());
				listMap.addAll(mlistMap);
   				// The toast appears only when no rows exist in total after this page is added, not
   				// merely when this page is empty.
   				if(listMap.size()==0){
					ToastTool.showShortMsg(act, "暂无数据");
				}
   				// A new adapter over the whole listMap is built on each reply and set on the list.
   				listViewAdapter = new ListViewAdapter(this,listMap, R.layout.video_listview_item);
				video_list.setAdapter(listViewAdapter);
				listViewAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			Logger.e("SLL", e.getMessage());
		} catch (Exception e) {
			Logger.e("SLL", e.getMessage());
		}
	}
}
