/*
 * Shows the user's messages from the last seven days. onCreate posts the userId extra and the
 * device id under ajaxId 0. success converts "data.message" into a map keyed by yyyy-MM-dd and
 * walks from today back six days. It turns each message into a MessageElement and reloads the
 * adapter with the growing list. A non-200 result shows desc as a toast; exceptions are only
 * logged.
 */
package com.cn.qt.sll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.qt.sll.adapter.MessageListViewAdapter;
import com.cn.qt.sll.bean.MessageBean;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.element.MessageElement;
import com.cn.qt.sll.interfaces.ListElement;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;
import com.cn.sc.util.Jsontool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends AjaxActivity {
	private ImageButton message_back_button;
	private MessageListViewAdapter messageListViewAdapter;
	/**
	 * Grows across all seven days; the adapter is cleared and given this whole list each time, so
	 * earlier days are not shown twice.
	 */
	private List<ListElement> maindetailsList = new ArrayList<ListElement>();
	private ListView message_listview;
	private MessageBean messageBean;
	private Map<String, Object> dataMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initData();
		message_back_button = (ImageButton) findViewById(R.id.message_back_button);
		message_back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		message_listview = (ListView) findViewById(R.id.message_listview);
		message_listview.setVerticalScrollBarEnabled(false);
		messageListViewAdapter = new MessageListViewAdapter(this);
		message_listview.setAdapter(messageListViewAdapter);

	}

	private void initData() {

		String imei = Constance.getDeviceId(act);
		String url = "http://android.api.sample.example" + getString(R.string.msg_list_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", getIntent().getStringExtra("userId"));
		params.put("imei", imei);
		ajaxPost(0, url, params, null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			try {
				JSONObject data = new JSONObject(result);
				String code = data.getString("result");
				String desc = data.getString("desc");
				if (code.equals("200") || code == "200") {
					String msg = data.getJSONObject("data").getJSONObject("message").toString();
					// The loop below casts each day's value to JSONArray, so the map must hold
					// arrays for its date keys.
					dataMap = Jsontool.json2Map(msg);
					// messages are grouped by day; walk back over the last seven days
					for (int i = 0; i < 7; i++) {
						// i = 0 gives today's key and i = 6 gives the key for six days ago, so
						// seven keys are checked.
						Calendar calendar = Calendar.getInstance();
						calendar.add(Calendar.DATE, -i);
						String key = format(calendar);
						// If a date key is absent, get returns null and toString throws. The
						// generic catch then ends the loop, and days already added stay listed.
						if (!"[]".equals(dataMap.get(key).toString())) {
							JSONArray results = (JSONArray) dataMap.get(key);
							for (int j = 0; j < results.length(); j++) {
								JSONObject res = results.getJSONObject(j);
								messageBean = new MessageBean();
								messageBean.setContent(res.getString("content").toString().trim());
								messageBean.setCreateTime(res.getString("createTime").toString().trim());
								messageBean.setId(res.getString("id").toString().trim());
								messageBean.setMessageId(res.getString("messageId").toString().trim());
								messageBean.setState(res.getString("state").toString().trim());
								messageBean.setType(res.getString("type").toString().trim());
								messageBean.setUserId(res.getString("userId").toString().trim());
								// The mobile comes from the intent, not from the message.
								messageBean.setMobile(getIntent().getStringExtra("mobile"));
								MessageElement element = new MessageElement(this, messageBean);
								maindetailsList.add(element);
							}
							messageListViewAdapter.clearList();
							messageListViewAdapter.addList(maindetailsList);
							messageListViewAdapter.notifyDataSetChanged();

						}
					}

				} else {
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			} catch (Exception e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		}

	}

	private String format(Calendar calendar) {
		// Creates a new formatter on each call, using the default time zone; the pattern must
		// match the map's date keys.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(calendar.getTime());
	}
}
