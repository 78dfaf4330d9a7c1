/*
 * Shows which payout account the user has bound and lets them add or edit one. onCreate wires the
 * buttons and then calls initData, which posts a lookup under request id 0. success reads the
 * returned list and switches the add rows and bound rows on or off, keeping the bound entry's id
 * in the id field. The add and edit taps open MyPayAddActivity with the user's extras. Back
 * navigation goes to the screen named by the from_tixian or from_chongniubi extras, which are
 * checked in that order, and otherwise to PersonInfoActivity.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

public class MyPayActivity extends AjaxActivity {

	private ImageButton person_back_button;
	private LinearLayout zhifubao_bangding_linearLayout;
	private TextView account;
	private LinearLayout caiwutong_bangding_linearLayout;
	private LinearLayout zhifubao_linearLayout;
	private LinearLayout caiwutong_linearLayout;
	private ImageView zhifubao_fix;
	/**
	 * Server id of the single bound account, set in success only when the list has exactly one
	 * entry. It stays null until then, and zhifubao_fix forwards whatever it holds at tap time.
	 */
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo_my_pay);

		person_back_button = (ImageButton) findViewById(R.id.person_back_button);
		// The on-screen back button goes through onBackPressed, so it and the system back key
		// reach the same destination.
		person_back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The two bound-account rows keep the layout's initial visibility until success toggles
		// them.
		zhifubao_bangding_linearLayout = (LinearLayout) findViewById(R.id.zhifubao_bangding_linearLayout);
		caiwutong_bangding_linearLayout = (LinearLayout) findViewById(R.id.caiwutong_bangding_linearLayout);

		zhifubao_linearLayout = (LinearLayout) findViewById(R.id.zhifubao_linearLayout);
		// Opens the add form with no "xiugai" or "id" extra, so MyPayAddActivity posts a new
		// binding rather than an edit.
		zhifubao_linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyPayActivity.this, MyPayAddActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				// bandrCount and the caller flag are copied only when the flag is exactly "Y", so
				// the add form can return to that caller after saving. If both flags are "Y", both
				// blocks run and bandrCount is written twice with the same value.
				if ("Y".equals(getIntent().getStringExtra("from_tixian"))) {
					intent.putExtra("bandrCount", getIntent().getStringExtra("bandrCount"));
					intent.putExtra("from_tixian", getIntent().getStringExtra("from_tixian"));
				}
				if ("Y".equals(getIntent().getStringExtra("from_chongniubi"))) {
					intent.putExtra("bandrCount", getIntent().getStringExtra("bandrCount"));
					intent.putExtra("from_chongniubi", getIntent().getStringExtra("from_chongniubi"));
				}
				intent.putExtra("title_flag", "zhifubao");
				startActivity(intent);
			}
		});

		zhifubao_fix = (ImageView) findViewById(R.id.zhifubao_fix);
		// The edit icon sends the same extras as the add row, plus userDetailInfo, xiugai "Y" and
		// the stored id. MyPayAddActivity adds that id to its request whenever xiugai is "Y".
		zhifubao_fix.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyPayActivity.this, MyPayAddActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				Bundle bundle = new Bundle();
				UserDetailInfo userDetailInfo = (UserDetailInfo) getIntent().getSerializableExtra("userDetailInfo");
				bundle.putSerializable("userDetailInfo", userDetailInfo);
				intent.putExtras(bundle);
				if ("Y".equals(getIntent().getStringExtra("from_tixian"))) {
					intent.putExtra("bandrCount", getIntent().getStringExtra("bandrCount"));
					intent.putExtra("from_tixian", getIntent().getStringExtra("from_tixian"));
				}
				if ("Y".equals(getIntent().getStringExtra("from_chongniubi"))) {
					intent.putExtra("bandrCount", getIntent().getStringExtra("bandrCount"));
					intent.putExtra("from_chongniubi", getIntent().getStringExtra("from_chongniubi"));
				}
				intent.putExtra("title_flag", "zhifubao");
				intent.putExtra("xiugai", "Y");
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});

		caiwutong_linearLayout = (LinearLayout) findViewById(R.id.caiwutong_linearLayout);
		// The caiwutong row only shows a toast and opens no screen.
		caiwutong_linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 Toast.makeText(act, "暂未开通，尽请期待！", Toast.LENGTH_LONG).show();
			}
		});

		account = (TextView) findViewById(R.id.account);

		// Runs last because success writes to account and the layouts, so every view must already
		// be found.
		initData();
	}

	/**
	 * 获取已绑定的提现账户
	 */
	private void initData() {
		// Sends the device id and the userId extra to the account lookup path, which is the base
		// address plus a string resource.
		String imei = Constance.getDeviceId(act);
		String url = "http://android.api.example" + getString(R.string.trxn_account);
		// Id 0 is the only case success handles.
		int ajaxId = 0;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", imei);
		params.put("userId", getIntent().getStringExtra("userId"));
		ajaxPost(ajaxId, url, params, null);
	}

	@Override
	public void onBackPressed() {

		// from_tixian is tested first, so if both flags are "Y" the user goes to
		// ExtractionActivity. FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
		// instance of the target in the task instead of stacking another copy.
		if ("Y".equals(getIntent().getStringExtra("from_tixian"))) {
			Intent intent = new Intent();
			intent.setClass(this, ExtractionActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("userId", getIntent().getStringExtra("userId"));
			intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
			intent.putExtra("bandrCount", getIntent().getStringExtra("bandrCount"));
			startActivity(intent);
		} else if ("Y".equals(getIntent().getStringExtra("from_chongniubi"))) {
			Intent intent = new Intent();
			intent.setClass(this, MyNiuBiPay.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("userId", getIntent().getStringExtra("userId"));
			intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
			intent.putExtra("bandrCount", getIntent().getStringExtra("bandrCount"));
			// MyNiuBiPay gets from_chongniubi set to "Y" here, while ExtractionActivity gets no
			// flag.
			intent.putExtra("from_chongniubi", "Y");
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, PersonInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			UserDetailInfo userDetailInfo = (UserDetailInfo) getIntent().getSerializableExtra("userDetailInfo");
			bundle.putSerializable("userDetailInfo", userDetailInfo);
			intent.putExtras(bundle);
			intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
			intent.putExtra("userId", getIntent().getStringExtra("userId"));
			// Reads the value NewBirdActivity stores in AppContext, cast to String. It is null if
			// nothing was stored.
			intent.putExtra("PersonalDataFromFLag", (String) AppContext.getInstance().get("PersonalDataFromFLag"));
			startActivity(intent);
		}
		// Closes this screen after every branch, so it does not stay under the destination.
		finish();
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			try {
				JSONObject object = new JSONObject(result);
				// getString throws JSONException if "result" or "desc" is missing. The catch below
				// only logs it, and the views keep their current state.
				String code = object.getString("result");
				String desc = object.getString("desc");
				if (code.equals("200") || code == "200") {
					JSONObject resObj = object.getJSONObject("data");
					JSONArray results = resObj.getJSONArray("list");
					// An empty list shows both add rows and hides both bound rows. One entry hides
					// the zhifubao add row, shows its bound row, and fills the account text and
					// id. A list of two or more entries matches neither branch, so visibility and
					// id stay unchanged.
					if (results.length() == 0) {
						zhifubao_linearLayout.setVisibility(View.VISIBLE);
						caiwutong_linearLayout.setVisibility(View.VISIBLE);

						zhifubao_bangding_linearLayout.setVisibility(View.GONE);
						caiwutong_bangding_linearLayout.setVisibility(View.GONE);
					} else if (results.length() == 1) {
						zhifubao_linearLayout.setVisibility(View.GONE);
						caiwutong_linearLayout.setVisibility(View.VISIBLE);

						zhifubao_bangding_linearLayout.setVisibility(View.VISIBLE);
						caiwutong_bangding_linearLayout.setVisibility(View.GONE);

						JSONObject res = results.getJSONObject(0);
						account.setText(res.getString("account").toString().trim());
						id = res.getString("id").toString().trim();
					}
				} else {
					// Any result other than "200" shows the server's desc text as a toast.
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		}
	}
}
