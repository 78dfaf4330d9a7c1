/*
 * Prompt screen whose go button fetches the user's full profile and opens PersonInfoActivity with
 * it. The close button finishes the screen, and the empty onBackPressed makes the system back key
 * do nothing. success copies each field of "data" as text into a new UserDetailInfo. It records
 * "landingpage" both in AppContext and as an extra, so a later MyPayActivity back press can send
 * the same flag on to PersonInfoActivity.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cn.qt.sll.bean.UserDetailInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBirdActivity extends AjaxActivity {
	private ImageButton qianwang;
	private ImageButton bird_close_button;
	/**
	 * Set only inside success, so it is null until a "200" response has been parsed.
	 */
	private UserDetailInfo userDetailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_bird);

		bird_close_button = (ImageButton) findViewById(R.id.bird_close_button);
		bird_close_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		qianwang = (ImageButton) findViewById(R.id.qianwang);
		qianwang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap posts a new lookup of the device id and userId extra under request id
				// 0.
				String imei = Constance.getDeviceId(act);
				String url = "http://android.api.example" + getString(R.string.finduserinfo);
				int ajaxId = 0;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("imei", imei);
				params.put("userId", getIntent().getStringExtra("userId"));
				ajaxPost(ajaxId, url, params, null);
			}
		});
	}

	/**
	 * An empty override, so the system back key leaves this screen open.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			try {
				JSONObject object = new JSONObject(result);
				String code = object.getString("result");
				String desc = object.getString("desc");
				if (code.equals("200") || code == "200") {
					// getJSONObject and each obj.get throw JSONException when a key is missing.
					// One absent field skips the rest of the mapping and the navigation, and the
					// error is only logged. toString turns numbers into their decimal text and
					// JSON null into the text "null".
					JSONObject obj = object.getJSONObject("data");

					userDetailInfo = new UserDetailInfo();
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

					// Stored in the shared AppContext as well as the extra.
					// MyPayActivity.onBackPressed later reads it from AppContext.
					AppContext.getInstance().put("PersonalDataFromFLag", "landingpage");

					Intent intent = new Intent();
					intent.setClass(this, PersonInfoActivity.class);
					Bundle bundle = new Bundle();

					bundle.putSerializable("userDetailInfo", userDetailInfo);
					intent.putExtras(bundle);
					intent.putExtra("userId", getIntent().getStringExtra("userId"));
					intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
					intent.putExtra("PersonalDataFromFLag", "landingpage");
					// This activity is not finished here, so it stays in the back stack beneath
					// PersonInfoActivity.
					startActivity(intent);
				} else {
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		}
	}
}
