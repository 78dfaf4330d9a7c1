/*
 * Shows the signed-in user's profile page: requests the user's details by device id and userId,
 * then fills the nickname, account line and head image from the reply. Taps open the person-info,
 * wallet, niucai and settings screens, each getting the userId and mobile extras this activity was
 * started with. The parsed UserDetailInfo is kept in a field and handed to PersonInfoActivity. The
 * "PersonalDataFromFLag" value stored in AppContext is read back later by MyAddressActivity. Back
 * always goes to LandingActivity instead of popping the stack.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.qt.sll.bean.UserDetailInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.util.Util;
import com.cn.sc.activity.AjaxActivity;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends AjaxActivity{
	private ImageView person_info;
	private LinearLayout my_qr_code;
	private ImageButton qianbao,kabao,hongbao,niucai,shezhi,my_back_button;
	private TextView nick,mobile_account;
	/**
	 * Stays null until success parses a reply whose result is "200"; the person_info and
	 * my_qr_code handlers pass whatever it holds, so a tap before the reply sends null.
	 */
	private UserDetailInfo userDetailInfo;
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_my_info);
	    // The request is sent before nick and mobile_account are looked up at the end of onCreate;
	    // success writes into those two views, so it relies on both being set when the reply is
	    // handled.
	    initData();
	    my_back_button = (ImageButton)findViewById(R.id.my_back_button);
	    my_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	    
	    person_info = (ImageView)findViewById(R.id.person_info);
	    person_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Puts "my" under the same key in the shared AppContext as well as in the extra;
				// MyAddressActivity.onBackPressed reads it back from AppContext to pass it on
				// again.
				AppContext.getInstance().put("PersonalDataFromFLag", "my");
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, PersonInfoActivity.class);
				Bundle b=new Bundle();
				b.putSerializable("userDetailInfo",userDetailInfo);
				intent.putExtras(b);
				// userId and mobile come from this activity's own launching intent, so they are
				// null here if the launcher did not supply them.
				intent.putExtra("userId",getIntent().getStringExtra("userId"));
				intent.putExtra("mobile",getIntent().getStringExtra("mobile"));
				intent.putExtra("PersonalDataFromFLag","my");
				startActivity(intent);
			}
		});
	    
	    my_qr_code = (LinearLayout)findViewById(R.id.my_qr_code);
	    my_qr_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same launch as the person_info handler, but this one sets no
				// "PersonalDataFromFLag" extra and leaves the AppContext value unchanged.
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, PersonInfoActivity.class);
				Bundle b=new Bundle();
				b.putSerializable("userDetailInfo",userDetailInfo);
				intent.putExtras(b);
				intent.putExtra("userId",getIntent().getStringExtra("userId"));
				intent.putExtra("mobile",getIntent().getStringExtra("mobile"));
				startActivity(intent);
			}
		});
	    qianbao = (ImageButton)findViewById(R.id.qianbao);
	    qianbao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, QianBaoActivity.class);
				intent.putExtra("userId",getIntent().getStringExtra("userId"));
				intent.putExtra("mobile",getIntent().getStringExtra("mobile"));
				startActivity(intent);
			}
		});
	    // kabao and hongbao are looked up but get no click handler, so tapping them does nothing.
	    kabao = (ImageButton)findViewById(R.id.kabao);
	    hongbao = (ImageButton)findViewById(R.id.hongbao);
	    niucai = (ImageButton)findViewById(R.id.niucai);
	    niucai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, GuaNiuCaiActivity.class);
				intent.putExtra("userId",getIntent().getStringExtra("userId"));
				intent.putExtra("mobile",getIntent().getStringExtra("mobile"));
				intent.putExtra("NiCaiFromFlag","my");
				startActivity(intent);
			}
		});
	    shezhi = (ImageButton)findViewById(R.id.shezhi);
	    shezhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, SettingActivity.class);
				intent.putExtra("userId",getIntent().getStringExtra("userId"));
				intent.putExtra("mobile",getIntent().getStringExtra("mobile"));
				startActivity(intent);
			}
		});
	    nick = (TextView)findViewById(R.id.nick);
	    mobile_account = (TextView)findViewById(R.id.mobile_account);
	  }

	/**
	 * Request id 0 is the only id success handles; the reply for that id fills the profile views.
	 */
	public void initData() {
		String imei = Constance.getDeviceId(act);
		String url = "http://android.api.app.example" + getString(R.string.finduserinfo);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", imei);
		params.put("userId", getIntent().getStringExtra("userId"));
		ajaxPost(0, url, params, null);
	}

	@Override
	public void success(int ajaxId, String result) {
		JSONObject object = null;
		JSONObject obj = null;
		switch (ajaxId) {
		case 0:
			try {
				object = new JSONObject(result);
				String code = object.getString("result");
				String desc = object.getString("desc");
				// Only result "200" fills the profile; any other code leaves the views and
				// userDetailInfo as they were, and desc is read but never shown.
				if (code.equals("200") || code == "200") {
					obj=object.getJSONObject("data");
					userDetailInfo=new UserDetailInfo();
					// JSONObject.get throws JSONException when a key is absent, so one missing
					// field skips every later setter and all view updates, leaving userDetailInfo
					// partly filled; the empty catch below then ends handling with no message.
					userDetailInfo.setAge(obj.get("age").toString());
					userDetailInfo.setArea(obj.get("area").toString());
					userDetailInfo.setAreaName(obj.get("areaName").toString());
					userDetailInfo.setBandrCount(obj.get("bandrCount").toString());
					userDetailInfo.setBandrNum(obj.get("bandrNum").toString());
					userDetailInfo.setCarrierOperator(obj.get("carrierOperator").toString());
					userDetailInfo.setCompleteGuide(obj.get("completeGuide").toString());
					userDetailInfo.setCount(obj.get("count").toString());
					userDetailInfo.setCreateTime(obj.get("createTime").toString());
					userDetailInfo.setExperience(obj.get("experience").toString());
					userDetailInfo.setHead(obj.get("head").toString());
					userDetailInfo.setId(obj.get("id").toString());
					userDetailInfo.setLatitude(obj.get("latitude").toString());
					userDetailInfo.setLongitude(obj.get("longitude").toString());
					userDetailInfo.setMachineCode(obj.get("machineCode").toString());
					userDetailInfo.setMobile(obj.get("mobile").toString());
					userDetailInfo.setModel(obj.get("model").toString());
					userDetailInfo.setNick(obj.get("nick").toString());
					userDetailInfo.setPassword(obj.get("password").toString());
					userDetailInfo.setQqId(obj.get("qqId").toString());
					userDetailInfo.setSex(obj.get("sex").toString());
					userDetailInfo.setSignNum(obj.get("signNum").toString());
					userDetailInfo.setState(obj.get("state").toString());
					userDetailInfo.setTaskNum(obj.get("taskNum").toString());
					userDetailInfo.setUserId(obj.get("userId").toString());
					userDetailInfo.setVersion(obj.get("version").toString());
					userDetailInfo.setWeiboId(obj.get("weiboId").toString());
					userDetailInfo.setWenxinId(obj.get("wenxinId").toString());
					userDetailInfo.setInviteNum(obj.get("inviteNum").toString());
					
					// Blank or null nicknames show a fixed placeholder text instead.
					if (!"".equals(userDetailInfo.getNick())&&userDetailInfo.getNick()!=null) {
						nick.setText(userDetailInfo.getNick());
					}else {
						nick.setText("未设置昵称");
					}
					mobile_account.setText("账号 : "+userDetailInfo.getMobile());
					if (!"".equals(userDetailInfo.getHead())&&userDetailInfo.getHead()!=null) {
						// With a head name, the image is fetched from the head path plus that
						// name, with memory and file caching, a target width of 200 and the demo
						// avatar as fallback; without one, the demo avatar is set directly.
						aq.id(R.id.person_info)
						.image("http://uimg.app.example/head/"+userDetailInfo.getHead(),true,true,200,R.drawable.person_touxiang_demo,new BitmapAjaxCallback() {  
					            @Override  
					            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {  
					                // The callback replaces the default display: the loaded bitmap
					                // is passed through Util.getRoundedCornerBitmap with 200
					                // before it is shown.
					                iv.setImageBitmap(Util.getRoundedCornerBitmap(200, bm));  
					            }  
					        });
					}else {
						aq.id(R.id.person_info).image(R.drawable.person_touxiang_demo);
					}
				}
			} catch (JSONException e) {
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, LandingActivity.class);
		// CLEAR_TOP removes any activities above an existing LandingActivity in the task, so going
		// back does not pile up copies of the landing screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userId",getIntent().getStringExtra("userId"));
		intent.putExtra("mobile",getIntent().getStringExtra("mobile"));
		startActivity(intent);
		// finish drops this screen so the system back step does not return to it.
		finish();
	}
	
}
