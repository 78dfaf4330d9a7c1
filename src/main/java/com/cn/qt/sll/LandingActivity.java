/*
 * Runs the home screen. onCreate copies session values from the starting intent, may open the
 * new-user and sign-in screens on top, and then wires buttons that open other screens with userId
 * and mobile. Some buttons also pass the balance or level data. Each onResume posts the base-info
 * request (id 0). Its success handler refreshes the message badge, the level icon and text, and
 * the balance, puts several values into AppContext, and rebuilds the gift list that the gift
 * button passes on. levelIcon, bandrCount and experience stay null until the first reply, so
 * buttons pressed before then pass null for them.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.bean.LandingGiftInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandingActivity extends AjaxActivity{
	
	/**
	 * The empty-string defaults are overwritten by initData with intent extras, which can be null;
	 * the checks compare with the literal first, so a null does not throw.
	 */
	private String isSign = "";		//签到标识（Y已签到，N未签到）
	private String isCompleteGuide = "";	//视频开奖教程（Y 播放过，N未播放）
	private String userId = "";
	private String newerDataTask = "";		//新手任务标识
	private String mobile = "";
	
	private ImageButton landing_gift; 		//领取礼包

	//补充的显示
	private String levelIcon;  //等级图标
	private String bandrCount; //牛币总数
	private String experience; //等级
	private String msgCount; //通知的消息的条数
	
	private LandingGiftInfo landingGiftInfo;
	
	/**
	 * Filled only by the id 0 reply and cleared before each refill; the gift button reads it at
	 * click time.
	 */
	private List<LandingGiftInfo> landingGiftInfoList = new ArrayList<LandingGiftInfo>();
	/** 动态活动 */
	private ImageButton activity;
	/**当日任务 */
	private ImageButton today_task;
	
	/** 我 */
	private ImageButton my_button;
	
	/** 应用 */
	private ImageButton application;
	
	/** 视频 */
	private ImageButton video_button;
	/** 答题 */
	private ImageButton anwser_question;
	
	/** 榜单 */
	private ImageButton list_button;
	
	/** 消息 */
	private ImageButton message_button;
	
	/** 增加等级 */
	private ImageButton add_button_level;
	
	/** 增加牛币 */
	private ImageButton add_button_exp;
	
	/** 牛币 */
	private TextView niubi_text;
	
	/** 消息 */
	private TextView msg_count;
	
	/** 等级 */
	private TextView level_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing);
		//初始化数据
		initData();
		
		if("Y".equals(isCompleteGuide)){
			
		}
				
		//自动进入每日奖励页面
		if("Yes".equals(newerDataTask)){
			// Opens only when the flag is exactly "Yes". If the sign-in check below also passes,
			// both screens start in this order, so the sign-in screen ends up on top.
			Intent intent = new Intent();
			intent.setClass(this,NewBirdActivity.class);
			intent.putExtra("mobile", mobile);
			intent.putExtra("userId", userId);
			this.startActivity(intent);
		}
		
		//自动进入签到页面
		if("N".equals(isSign)){
			// A missing isSign extra is null, not "N", so the sign-in screen is not opened.
			Intent intent = new Intent();
			intent.setClass(this,SignActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("mobile", mobile);
			this.startActivity(intent);
		}
	
		//初始化界面
		initView();
	}
	
	/**
	 * Must run before the checks in onCreate and before onResume, which read userId and mobile
	 * from these fields.
	 */
	public void initData(){
		Intent intent = this.getIntent();
		isSign = intent.getStringExtra("isSign");
		isCompleteGuide = intent.getStringExtra("isCompleteGuide");
		userId = intent.getStringExtra("userId");
		newerDataTask = intent.getStringExtra("newerDataTask");
		mobile = intent.getStringExtra("mobile");
	}
	
	public void initView(){
		//活动
		activity = (ImageButton)findViewById(R.id.activity);
		activity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, HuoDongDetailActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
			}
		});
		//应用
		application = (ImageButton)findViewById(R.id.application);
		application.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, ApplicationActivity.class);
				startActivity(intent);
			}
		});
		
		//视频
		video_button = (ImageButton)findViewById(R.id.video_button);
		video_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, VideoActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("mobile", mobile);
				intent.putExtra("VideoFromFlag", "landingpage");
				startActivity(intent);
				
			}
		});
		
		//答题
		anwser_question = (ImageButton)findViewById(R.id.anwser_question);
		anwser_question.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The origin flag is stored both in AppContext and as an extra, so the target
				// screen can read it either way.
				AppContext.getInstance().put("QuestionFromFlag", "landingpage");
				Intent intent = new Intent();
				intent.setClass(act, AnwserQuestionActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("mobile", mobile);
				intent.putExtra("QuestionFromFlag", "landingpage");
				startActivity(intent);
			}
		});
		
		//榜单
		list_button = (ImageButton)findViewById(R.id.list_button);
		list_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, BangDanActivity.class);
				intent.putExtra("levelIcon", levelIcon);
				intent.putExtra("bandrCount", bandrCount);
				intent.putExtra("experience", experience);
				intent.putExtra("userId", userId);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
			}
		});
		
		//消息
		message_button = (ImageButton)findViewById(R.id.message_button);
		message_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, MessageActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
			}
		});
		
		//增加等级
		add_button_level = (ImageButton)findViewById(R.id.add_button_level);
		add_button_level.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppContext.getInstance().put("QuestionFromFlag", "landingpage");
				Intent intent = new Intent();
				intent.setClass(LandingActivity.this,ExpActivity.class);
				// Reads the extras straight from the intent; initData copied the same values into
				// userId and mobile.
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("QuestionFromFlag", "landingpage");
				intent.putExtra("DuiLiuLiangFromFlag", "landingpage");
				intent.putExtra("VideoCardFromFlag", "landingpage");
				intent.putExtra("VideoFromFlag", "landingpage");
				startActivity(intent);
			}
		});
		
		//增加牛币
		add_button_exp = (ImageButton)findViewById(R.id.add_button_exp);
		add_button_exp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppContext.getInstance().put("QuestionFromFlag", "landingpage");
				AppContext.getInstance().put("FromFlag", "landingpage");
				Intent intent = new Intent();
				intent.setClass(LandingActivity.this,NiuBiActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("bandrCount", bandrCount);
				intent.putExtra("NiCaiFromFlag", "landingpage");
				intent.putExtra("QuestionFromFlag", "landingpage");
				intent.putExtra("VideoFromFlag", "landingpage");
				startActivity(intent);
			}
		});
		
		//领取礼包
		landing_gift = (ImageButton)findViewById(R.id.landing_gift);
		landing_gift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before the first id 0 reply, or when giftSetList is empty, the list has no
				// entries, so only the toast is shown.
				if(landingGiftInfoList == null || "".equals(landingGiftInfoList) || landingGiftInfoList.size()==0) {
					Toast.makeText(act,"没有礼包可以领取！", Toast.LENGTH_LONG).show();
				}else {
					Intent intent = new Intent();
					intent.setClass(LandingActivity.this,LandingGfitActivty.class);
					intent.putExtra("userId", userId);
					intent.putExtra("mobile", mobile);
					Bundle bundle = new Bundle();
					// The ArrayList itself is Serializable, which allows the cast; the target
					// screen reads it under the key "landinggiftlist".
					bundle.putSerializable("landinggiftlist", (Serializable) landingGiftInfoList);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		//我
		my_button = (ImageButton)findViewById(R.id.my_button);
		my_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LandingActivity.this,MyActivity.class);
				intent.putExtra("mobile", mobile);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});
		
		
		//当日任务
		today_task = (ImageButton)findViewById(R.id.today_task);
		today_task.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LandingActivity.this,TodayTaskActivity.class);
				intent.putExtra("mobile", mobile);
				intent.putExtra("userId", userId);
				intent.putExtra("bandrCount", bandrCount);
				startActivity(intent);
			}
		});
		
		//牛币
		niubi_text = (TextView)findViewById(R.id.niubi_text);
		
		//消息
		msg_count = (TextView)findViewById(R.id.msg_count);
		
		//等级
		level_text = (TextView)findViewById(R.id.level_text);
	}
	
	@Override
	public void success(int ajaxId, String result) {
		// Only id 0 is posted by this screen; any other id does nothing.
		switch (ajaxId) {
		
		case 0:
			try {	
				JSONObject jsonobj = new JSONObject(result);
				String resultObj  = jsonobj.getString("result");
			    String msgObj  = jsonobj.getString("desc");
				if(resultObj.equals("200") || resultObj == "200"){
					JSONObject dataObj = jsonobj.getJSONObject("data");
					
					// Clearing first keeps repeated onResume refreshes from adding the same gifts
					// again.
					landingGiftInfoList.clear(); //清除之前的数据
						
						msgCount = dataObj.get("msgCount").toString();
						experience = dataObj.get("level").toString();
						bandrCount = dataObj.get("bandrCount").toString();
						levelIcon = dataObj.get("levelIcon").toString();
						
						AppContext.getInstance().put("bandrUse", dataObj.get("bandrUse").toString());
						AppContext.getInstance().put("level", dataObj.get("level").toString());
						AppContext.getInstance().put("levelIcon", dataObj.get("levelIcon").toString());
						AppContext.getInstance().put("nextLevelPercent", dataObj.get("nextLevelPercent").toString());
						// The badge is shown only for a positive count; zero or a negative count
						// hides it completely.
						if(Integer.parseInt(msgCount) > 0){
							msg_count.setText(msgCount);
							msg_count.setVisibility(View.VISIBLE);
						}else{
							msg_count.setVisibility(View.GONE);
						}
						
						// An empty icon path falls back to the bundled level_icon1; otherwise the
						// trimmed path is appended to the image host and loaded from there.
						if("".equals(levelIcon) || levelIcon == null) {
						  aq.id(R.id.level_icon1).image(R.drawable.level_icon1);
						}else {
						  aq.id(R.id.level_icon1).image("http://img.app.example/"+levelIcon.toString().trim());
						}
						
						level_text.setText(experience);
						// Rounds the balance string half-up to two decimals, e.g. "12.345" shows
						// "12.35" and "7" shows "7.00".
						niubi_text.setText(String.valueOf(new BigDecimal(bandrCount).setScale(2, BigDecimal.ROUND_HALF_UP)));

						JSONArray jsonArrayinfo = dataObj.getJSONArray("giftSetList"); //礼包
						// Each giftSetList entry becomes one LandingGiftInfo with five trimmed
						// string fields; a missing key throws JSONException and stops the loop.
						for(int i=0;i<jsonArrayinfo.length();i++){
							landingGiftInfo = new LandingGiftInfo();
							JSONObject jsonObject = jsonArrayinfo.getJSONObject(i);
							landingGiftInfo.setAddBandr(jsonObject.getString("addBandr").toString().trim());
							landingGiftInfo.setAddExp(jsonObject.getString("addExp").toString().trim());
							landingGiftInfo.setAddScratchCard(jsonObject.getString("addScratchCard").toString().trim());
							landingGiftInfo.setGiftName(jsonObject.getString("giftName").toString().trim());
							landingGiftInfo.setId(jsonObject.getString("id").toString().trim());
							landingGiftInfoList.add(landingGiftInfo);
						}
			 }else{
				 Toast.makeText(act, msgObj, Toast.LENGTH_LONG).show();
			 }

				} catch (JSONException e) {
					Logger.e("SLL",e.getMessage());
				}
				break;
		}
	}

	/**
	 * Runs after onCreate and each time the screen comes back, so the balance, badge and gift list
	 * are fetched again every time the screen is shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String imei = Constance.getDeviceId(act);
		String url = "http://android.api.app.example" + getString(R.string.index_baseMessage_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", imei);
		params.put("userId", userId);
		params.put("mobile", mobile);
		ajaxPost(0, url, params, null);
	}
	
}
