/*
 * Lists video cards in a grid and opens a detail screen when a card is tapped. The cards come from
 * one request for up to 100 items, keyed by the "mobile" extra. onCreate attaches an empty
 * VideoCardListAdapter and then calls initListView. When success gets ajax id 0 with result "200",
 * it parses each "pageData" entry into a VideoCardInfo and wraps it in a VideoCardElement. It then
 * clears the adapter and loads maindetailsList into it. videoCardInfoList keeps the cards in grid
 * order, and the click listener uses it to pick the card it forwards. Back goes to
 * QianBaoActivity.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cn.qt.sll.adapter.VideoCardListAdapter;
import com.cn.qt.sll.bean.VideoCardInfo;
import com.cn.qt.sll.element.VideoCardElement;
import com.cn.qt.sll.interfaces.ListElement;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCardDuiHuanActivity extends AjaxActivity {

	private GridView video_card_list;
	/**
	 * Elements are collected here and handed to the adapter in one addList call after parsing.
	 */
	private List<ListElement> maindetailsList = new ArrayList<ListElement>();
	private VideoCardInfo videoCardInfo;
	/**
	 * Cards in the same order as the grid items, so a grid position indexes this list directly.
	 */
	private List<VideoCardInfo> videoCardInfoList = new ArrayList<VideoCardInfo>();
	private ImageButton back_button;
	private VideoCardListAdapter videoCardListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qianbao_video_card_duihuan);
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		video_card_list = (GridView) findViewById(R.id.video_card_list);
		video_card_list.setVerticalScrollBarEnabled(false);
		// The adapter is attached before the request is sent, so the grid exists while the reply
		// is pending.
		videoCardListAdapter = new VideoCardListAdapter(VideoCardDuiHuanActivity.this);
		video_card_list.setAdapter(videoCardListAdapter);
		video_card_list.setOnItemClickListener(onItemClickListener);
		initListView();
	}

	private void initListView() {
		String url = "http://android.api.sample.example" + getString(R.string.card_url);
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends type 1 and the mobile number, asking for page 1 with up to 100 cards.
		params.put("type", 1);
		params.put("mobile", getIntent().getStringExtra("mobile"));
		params.put("pageNo", 1);
		params.put("pageCount", 100);
		// Ajax id 0 is the one case that success handles.
		ajaxPost(0, url, params, null);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, QianBaoActivity.class);
		// An existing QianBaoActivity in the task is brought forward, and the activities above it
		// are cleared; userId and mobile go back with it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userId", getIntent().getStringExtra("userId"));
		intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
		startActivity(intent);
		this.finish();
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			try {
				JSONObject data = new JSONObject(result);
				String code = data.getString("result");
				String desc = data.getString("desc");
				// Only "200" loads the grid; any other code shows "desc" in a long toast.
				if (code.equals("200") || code == "200") {
					JSONArray results = data.getJSONObject("data")
							.getJSONArray("pageData");
					// Every entry must carry all 23 keys read below. A missing one throws
					// JSONException, skips the adapter update and is only logged.
					for (int i = 0; i < results.length(); i++) {
						videoCardInfo = new VideoCardInfo();
						JSONObject res = results.getJSONObject(i);
						videoCardInfo.setAreaId(res.getString("areaId")
								.toString().trim());
						videoCardInfo.setBlowNum(res.getString("blowNum")
								.toString().trim());
						videoCardInfo.setCardId(res.getString("cardId")
								.toString().trim());
						videoCardInfo.setCardNumber(res.getString("cardNumber")
								.toString().trim());
						videoCardInfo.setCardNumberId(res.getString(
								"cardNumberId").toString().trim());
						videoCardInfo.setCarrierOperator(res.getString(
								"carrierOperator").toString().trim());
						videoCardInfo.setConversionPrice(res.getString(
								"conversionPrice").toString().trim());
						videoCardInfo.setConvertTime(res.getString("convertTime")
								.toString().trim());
						videoCardInfo.setCreateTime(res.getString("createTime")
								.toString().trim());
						videoCardInfo.setDays(res.getString("days")
								.toString().trim());
						videoCardInfo.setDesc(res.getString("desc").toString()
								.trim());
						videoCardInfo.setEndTime(res.getString("endTime")
								.toString().trim());
						videoCardInfo.setFlowType(res.getString("flowType")
								.toString().trim());
						videoCardInfo.setId(res.getString("id").toString()
								.trim());
						videoCardInfo.setImage(res.getString("image")
								.toString().trim());
						videoCardInfo.setMessage(res.getString("message")
								.toString().trim());
						videoCardInfo.setPayPrice(res.getString("payPrice")
								.toString().trim());
						videoCardInfo.setPayType(res.getString("payType")
								.toString().trim());
						videoCardInfo.setStartTime(res.getString("startTime")
								.toString().trim());
						videoCardInfo.setState(res.getString("state")
								.toString().trim());
						videoCardInfo.setTitle(res.getString("title")
								.toString().trim());
						videoCardInfo.setType(res.getString("type")
								.toString().trim());
						videoCardInfo.setUpdateTime(res.getString("updateTime")
								.toString().trim());

						VideoCardElement element = new VideoCardElement(this,
								videoCardInfo);
						maindetailsList.add(element);
						videoCardInfoList.add(videoCardInfo);
					}
					// The adapter is emptied before the element list is added, so the grid shows
					// exactly what maindetailsList holds.
					videoCardListAdapter.clearList();
					videoCardListAdapter.addList(maindetailsList);
					videoCardListAdapter.notifyDataSetChanged();
				} else {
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
			intent.setClass(VideoCardDuiHuanActivity.this, VideoCardDuiHuanDetailActivity.class);
			Bundle bundle = new Bundle();
			// The grid position is used as is: position 0 is the first card.
			bundle.putSerializable("videoCardInfo", videoCardInfoList.get(position));
			intent.putExtra("userId", getIntent().getStringExtra("userId"));
			intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
			// The incoming "VideoCardFromFlag" extra is passed on under the key
			// "FromBangDanPageFlag", which the detail screen forwards.
			intent.putExtra("FromBangDanPageFlag", getIntent().getStringExtra("VideoCardFromFlag"));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
}
