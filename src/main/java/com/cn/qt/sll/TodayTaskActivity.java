/*
 * Shows the "today's tasks" screen for one user. On creation it posts the device id and the
 * incoming userId with request id 0, and success(0) reveals only the task rows named in the
 * returned list. Most task buttons open another screen, passing on the userId and mobile extras
 * this activity was started with, plus a flag naming this screen as the origin. The "new data"
 * button instead posts request id 1, and success(1) builds a UserDetailInfo from the reply and
 * opens PersonInfoActivity with it. Some origin flags also go into the shared AppContext store.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.cn.qt.sll.bean.UserDetailInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayTaskActivity extends AjaxActivity {

	/**
	 * Filled only by a successful reply to request 1, and replaced on each one before it is handed
	 * to PersonInfoActivity.
	 */
	private UserDetailInfo userDetailInfo;
	private ScrollView scrollView;// 滚动容器
	/** 后退按钮 */
	private ImageButton main_back_button;
	/** 充牛币页面 */
	private ImageButton recharge;
	/** 刮牛彩票 */
	private ImageButton ticket;
	/** 小视频 */
	private ImageButton video;
	/** 回答问题 */
	private ImageButton question;
	/** 流量兑换页面 */
	private ImageButton flowExchange;
	/** 新数据 */
	private ImageButton newData;
	/**新手规则页面*/
	private ImageButton newbieRule;

	/** 充牛币布局 */
	private LinearLayout recharge_linearLayout;
	/** 刮牛彩布局 */
	private LinearLayout ticket_linearLayout;
	/** 小视频布局 */
	private LinearLayout video_linearLayout;
	/** 回答问题布局 */
	private LinearLayout question_linearLayout;
	/** 流量兑换布局 */
	private LinearLayout flowExchange_linearLayout;
	/** 新数据 */
	private LinearLayout newData_linearLayout;
	/**新手规则布局*/
	private LinearLayout newbieRule_linearLayout;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todaytask);
		// The reply to this request comes back through success with ajaxId 0, which is where the
		// task rows below are made visible.
		initData();
		main_back_button = (ImageButton) findViewById(R.id.main_back_button);
		main_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// These rows are only ever set to VISIBLE in success(0); nothing in this class hides them
		// again.
		recharge_linearLayout = (LinearLayout) findViewById(R.id.recharge_linearLayout);
		ticket_linearLayout = (LinearLayout) findViewById(R.id.ticket_linearLayout);
		video_linearLayout = (LinearLayout) findViewById(R.id.video_linearLayout);
		question_linearLayout = (LinearLayout) findViewById(R.id.question_linearLayout);
		flowExchange_linearLayout = (LinearLayout) findViewById(R.id.flowExchange_linearLayout);
		newData_linearLayout = (LinearLayout) findViewById(R.id.newData_linearLayout);
		newbieRule_linearLayout = (LinearLayout) findViewById(R.id.newbieRule_linearLayout);

		recharge = (ImageButton) findViewById(R.id.recharge);
		recharge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 跳转 牛币充值列表页面
				AppContext.getInstance().put("FromFlag", "todaytask");
				Intent intent = new Intent();
				intent.setClass(TodayTaskActivity.this, MyNiuBiPay.class);
				// The values are copied from the intent that launched this activity; if an extra
				// is absent, null is forwarded.
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("bandrCount", getIntent().getStringExtra("bandrCount"));
				startActivity(intent);
			}
		});

		ticket = (ImageButton) findViewById(R.id.ticket);
		ticket.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(TodayTaskActivity.this, GuaNiuCaiActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("NiCaiFromFlag", "todaytask");
				startActivity(intent);
			}
		});
		
		video = (ImageButton) findViewById(R.id.video);
		video.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(TodayTaskActivity.this.act, VideoActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("VideoFromFlag", "todaytask");
				startActivity(intent);
			}
		});
		
		question = (ImageButton) findViewById(R.id.question);
		question.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//跳转 牛答页面
				AppContext.getInstance().put("QuestionFromFlag", "todaytask");
				Intent intent = new Intent();
				intent.setClass(TodayTaskActivity.this.act, AnwserQuestionActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("QuestionFromFlag", "todaytask");
				startActivity(intent);
			}
		});

		flowExchange = (ImageButton) findViewById(R.id.flowExchange);
		flowExchange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//跳转 流量兑换页面
				Intent intent = new Intent();
				intent.setClass(TodayTaskActivity.this, MyLiuLiangDuiHuangActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("DuiLiuLiangFromFlag", "todaytask");
				startActivity(intent);
			}
		});
		
		newData = (ImageButton) findViewById(R.id.newData);
		newData.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//调用加载个人信息接口，跳转至我的信息页面
				String imei = Constance.getDeviceId(TodayTaskActivity.this.act);
				String mUrl = "http://service.example" + getString(R.string.finduserinfo);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("imei", imei);
				params.put("userId", getIntent().getStringExtra("userId"));
				ajaxPost(1, mUrl, params, null);
			}
		});
		
		newbieRule = (ImageButton) findViewById(R.id.newbieRule);
		newbieRule.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(TodayTaskActivity.this, XinShouHuaActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				// Unlike the other buttons, this one sends FromLandingPageFlag "Y" rather than a
				// "todaytask" origin.
				intent.putExtra("FromLandingPageFlag", "Y");
				startActivity(intent);
			}
		});

		// 滚动容器初始化
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Only the bar is hidden; the content still scrolls.
		scrollView.setVerticalScrollBarEnabled(false);// 隐藏滚动条

	}

	@Override
	public void onBackPressed() {
		// Both the back button and the system back key end here, so this screen is finished after
		// the default back handling.
		super.onBackPressed();
		finish();
	}

	/***
	 * 加载今日任务
	 */
	private void initData() {
		// Request id 0 ties the reply to the task-list case in success; userId comes from the
		// launching intent.
		String imei = Constance.getDeviceId(this.act);
		String mUrl = "http://service.example" + getString(R.string.today_task);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", imei);
		params.put("userId", getIntent().getStringExtra("userId"));
		ajaxPost(0, mUrl, params, null);
	}

	// 任务返回处理
	public void success(int ajaxId, String result) {
		// Only ids 0 and 1 are handled; any other id is ignored.
		switch (ajaxId) {
		// 今日任务列表
		case 0:
			try {
				JSONObject obj = new JSONObject(result);
				// Both "result" and "desc" must be present, or getString throws JSONException.
				// That is caught below and only logged, so the screen stays unchanged.
				String retCode = obj.getString("result");
				String retMessage = obj.getString("desc");
				if (retCode.equals("200") || retCode == "200") {
					JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("taskList");
					// Each entry of data.taskList is compared with seven fixed names, and a match
					// shows its row. Unknown names are skipped and duplicates just repeat the same
					// call. For example, ["video","ticket","other"] shows only the video and
					// ticket rows.
					for (int i = 0; i < jsonArray.length(); i++) {
						if ("video".equals(jsonArray.getString(i))) {
							video_linearLayout.setVisibility(View.VISIBLE);
						} else if ("question".equals(jsonArray.getString(i))) {
							question_linearLayout.setVisibility(View.VISIBLE);
						} else if ("recharge".equals(jsonArray.getString(i))) {
							recharge_linearLayout.setVisibility(View.VISIBLE);
						} else if ("flowExchange".equals(jsonArray.getString(i))) {
							flowExchange_linearLayout.setVisibility(View.VISIBLE);
						} else if ("ticket".equals(jsonArray.getString(i))) {
							ticket_linearLayout.setVisibility(View.VISIBLE);
						} else if ("newbieRule".equals(jsonArray.getString(i))) {
							newbieRule_linearLayout.setVisibility(View.VISIBLE);
						} else if ("newData".equals(jsonArray.getString(i))) {
							newData_linearLayout.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// Any result other than "200" shows the server's desc text as a long toast,
					// and no rows change.
					Toast.makeText(act, retMessage, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		// 用户加载个人信息
		case 1:
			try {
				JSONObject obj = new JSONObject(result);
				String retCode = obj.getString("result");
				String retMessage = obj.getString("desc");
				if (retCode.equals("200") || retCode == "200") {
					// All 29 keys below must exist in data. A missing one makes get throw
					// JSONException, which skips the navigation and is only logged. A JSON null
					// value becomes the string "null" through JSONObject.NULL.toString().
					JSONObject items = obj.getJSONObject("data");
					userDetailInfo = new UserDetailInfo();
					userDetailInfo.setAge(items.get("age").toString());
					userDetailInfo.setArea(items.get("area").toString());
					userDetailInfo.setAreaName(items.get("areaName").toString());
					userDetailInfo.setBandrCount(items.get("bandrCount").toString());
					userDetailInfo.setBandrNum(items.get("bandrNum").toString());
					userDetailInfo.setCarrierOperator(items.get("carrierOperator").toString());
					userDetailInfo.setCompleteGuide(items.get("completeGuide").toString());
					userDetailInfo.setCount(items.get("count").toString());
					userDetailInfo.setCreateTime(items.get("createTime").toString());
					userDetailInfo.setExperience(items.get("experience").toString());
					userDetailInfo.setHead(items.get("head").toString());
					userDetailInfo.setId(items.get("id").toString());
					userDetailInfo.setLatitude(items.get("latitude").toString());
					userDetailInfo.setLongitude(items.get("longitude").toString());
					userDetailInfo.setMachineCode(items.get("machineCode").toString());
					userDetailInfo.setMobile(items.get("mobile").toString());
					userDetailInfo.setModel(items.get("model").toString());
					userDetailInfo.setNick(items.get("nick").toString());
					userDetailInfo.setPassword(items.get("password").toString());
					userDetailInfo.setQqId(items.get("qqId").toString());
					userDetailInfo.setSex(items.get("sex").toString());
					userDetailInfo.setSignNum(items.get("signNum").toString());
					userDetailInfo.setState(items.get("state").toString());
					userDetailInfo.setTaskNum(items.get("taskNum").toString());
					userDetailInfo.setUserId(items.get("userId").toString());
					userDetailInfo.setVersion(items.get("version").toString());
					userDetailInfo.setWeiboId(items.get("weiboId").toString());
					userDetailInfo.setWenxinId(items.get("wenxinId").toString());
					userDetailInfo.setInviteNum(items.get("inviteNum").toString());
					// The origin "landingpage" is written both to AppContext and as an extra on
					// the intent below.
					AppContext.getInstance().put("PersonalDataFromFLag", "landingpage");
					// 跳转到个人主页面
					Intent intent = new Intent();
					intent.setClass(this, PersonInfoActivity.class);
					Bundle bundle = new Bundle();
					// The whole object travels as a Serializable in the extras bundle, next to the
					// plain userId and mobile extras.
					bundle.putSerializable("userDetailInfo", userDetailInfo);
					intent.putExtras(bundle);
					intent.putExtra("userId", getIntent().getStringExtra("userId"));
					intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
					intent.putExtra("PersonalDataFromFLag", "landingpage");
					startActivity(intent);
				} else {
					Toast.makeText(act, retMessage, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		}
	}

}
