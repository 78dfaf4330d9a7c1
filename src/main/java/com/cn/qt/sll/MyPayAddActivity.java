/*
 * Form for binding or changing a payout account. title_flag from the intent picks the title, logo,
 * prompt and hint. Only "zhifubao" and "caiwutong" are handled, and any other value leaves the
 * layout defaults. Submitting posts the trimmed account with type 0, plus the existing id when
 * xiugai is "Y", under request id 0. A "200" result then routes the user with the same from_tixian
 * and from_chongniubi precedence that MyPayActivity uses.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.bean.UserDetailInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPayAddActivity extends AjaxActivity {

	private ImageButton person_back_button;
	private String title_flag;
	private TextView person_title_name;
	private ImageView logo;
	private TextView content_text;
	private EditText account;
	private ImageButton bangding_button;
	private String bangding_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo_my_pay_add);

		// Read before the views are set up, because it decides their text and logo.
		title_flag = getIntent().getStringExtra("title_flag");

		person_title_name = (TextView) findViewById(R.id.person_title_name);
		logo = (ImageView) findViewById(R.id.logo);
		content_text = (TextView) findViewById(R.id.content_text);
		account = (EditText) findViewById(R.id.account);

		if ("zhifubao".equals(title_flag)) {
			person_title_name.setText("添加支付宝账号");
			logo.setBackgroundResource(R.drawable.zhifubao_logo);
			content_text.setText("       为保证您在平台中的财产安全，请绑定本\n人的支付宝账号。");
			account.setHint("支付宝账号");
		} else if ("caiwutong".equals(title_flag)) {
			person_title_name.setText("添加财务通账号");
			logo.setBackgroundResource(R.drawable.caiwutong_logo);
			content_text.setText("       为保证您在平台中的财产安全，请绑定本\n人的财务通账号。");
			account.setHint("财付通账号");
		}

		person_back_button = (ImageButton) findViewById(R.id.person_back_button);
		person_back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		bangding_button = (ImageButton) findViewById(R.id.bangding_button);
		bangding_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Trimmed, so input of only spaces counts as empty and triggers the toast instead
				// of a request.
				String str = account.getText().toString().trim();

				if ("".equals(str) || str == null) {
					Toast.makeText(act, "请输入账号！", Toast.LENGTH_LONG).show();
				} else {

					String imei = Constance.getDeviceId(act);
					String url = "http://android.api.example" + getString(R.string.bangding_pay_account);
					int ajaxId = 0;
					Map<String, Object> params = new HashMap<String, Object>();

					// xiugai is "Y" only when MyPayActivity's edit icon opened this form. That
					// adds the existing entry's id, which is null if MyPayActivity had not
					// received its list yet.
					if ("Y".equals(getIntent().getStringExtra("xiugai"))) {
						params.put("id", getIntent().getStringExtra("id"));
					}
					
					params.put("imei", imei);
					// type is always 0, whichever title_flag set up the screen.
					params.put("type", 0);
					params.put("account", str);
					params.put("userId", getIntent().getStringExtra("userId"));
					ajaxPost(ajaxId, url, params, null);
				}
			}
		});
	}

	/**
	 * Always returns to MyPayActivity and forwards every extra it may need, including null flags.
	 * This keeps MyPayActivity's own back routing and its account lookup working.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, MyPayActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		UserDetailInfo userDetailInfo = (UserDetailInfo) getIntent().getSerializableExtra("userDetailInfo");
		bundle.putSerializable("userDetailInfo", userDetailInfo);
		intent.putExtras(bundle);
		intent.putExtra("userId", getIntent().getStringExtra("userId"));
		intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
		intent.putExtra("from_tixian", getIntent().getStringExtra("from_tixian"));
		intent.putExtra("from_chongniubi", getIntent().getStringExtra("from_chongniubi"));
		intent.putExtra("bandrCount", getIntent().getStringExtra("bandrCount"));
		startActivity(intent);
		finish();
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			try {
				JSONObject object = new JSONObject(result);
				String code = object.getString("result");
				String desc = object.getString("desc");
				// On success the next screen depends on the same flags, with from_tixian first.
				// This path starts the next activity but does not call finish(), unlike
				// onBackPressed.
				if (code.equals("200") || code == "200") {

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
						// from_chongniubi is passed through from this intent. Inside this branch
						// its value is "Y".
						intent.putExtra("from_chongniubi", getIntent().getStringExtra("from_chongniubi"));
						startActivity(intent);
					} else {
						// With neither flag set, the user returns to MyPayActivity with only
						// userDetailInfo, mobile and userId.
						Intent intent = new Intent();
						intent.setClass(this, MyPayActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle = new Bundle();
						UserDetailInfo userDetailInfo = (UserDetailInfo) getIntent().getSerializableExtra("userDetailInfo");
						bundle.putSerializable("userDetailInfo", userDetailInfo);
						intent.putExtras(bundle);
						intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
						intent.putExtra("userId", getIntent().getStringExtra("userId"));
						startActivity(intent);
					}
				} else {
					// A non-"200" result shows the server's desc text. A JSONException is only
					// logged, with no message to the user.
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		}
	}
}
