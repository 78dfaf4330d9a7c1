/*
 * Shows a traffic-for-coins exchange offer passed in through Intent extras and, on confirm, posts
 * it to the server as request id 0. The extras phone_number, blowNum and conversionPrice fill the
 * three labels and are sent again together with userId, cardId and the device id from Constance.
 * The AjaxActivity base hands the reply to success with the same id; a result of "200" toasts
 * success and closes the screen, and anything else toasts the server's desc.
 */
package com.cn.qt.sll;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用牛币兑换流量
 */
public class DuiHuangActivity extends AjaxActivity {

	private ImageView mback;
	private TextView mtitle;
	private TextView duihuang_phone;
	private TextView duihuang_blowNum;
	private TextView duihuang_price;
	private Button duihuang_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duihuang);

		mback = (ImageView) findViewById(R.id.back);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("流量兑换");

		duihuang_phone = (TextView) findViewById(R.id.duihuang_phone);
		duihuang_phone.setText("充值号码：" + getIntent().getStringExtra("phone_number"));
		duihuang_blowNum = (TextView) findViewById(R.id.duihuang_blowNum);
		duihuang_blowNum.setText("流量：" + getIntent().getStringExtra("blowNum"));
		duihuang_price = (TextView) findViewById(R.id.duihuang_price);
		duihuang_price.setText("兑换价：" + getIntent().getStringExtra("conversionPrice") + "牛");

		// 确认兑换
		duihuang_confirm = (Button) findViewById(R.id.duihuang_confirm);
		duihuang_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click builds a fresh parameter map from the current Intent. The parameter
				// names differ from the extra names: blowNum is sent as flowCount and
				// conversionPrice as bandrNum.
				String imei = Constance.getDeviceId(act);
				String url = "http://android.api.sample.example" + getString(R.string.bandr_video_url);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("imei", imei);
				params.put("userId", getIntent().getStringExtra("userId"));
				params.put("cardId", getIntent().getStringExtra("cardId"));
				params.put("flowCount", getIntent().getStringExtra("blowNum"));
				params.put("bandrNum", getIntent().getStringExtra("conversionPrice"));
				params.put("phone_number", getIntent().getStringExtra("phone_number"));
				// The id 0 given here is the value success switches on to handle this response.
				ajaxPost(0, url, params, null);
			}
		});
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			try {
				JSONObject data = new JSONObject(result);
				// getString throws JSONException when result or desc is absent, so a reply missing
				// either key is only logged and the user sees no toast.
				String code = data.getString("result");
				String desc = data.getString("desc");
				if (code.equals("200") || code == "200") {
					Toast.makeText(act, "兑换成功！", Toast.LENGTH_LONG).show();
					// The screen closes only after a successful exchange; on any other result the
					// user stays here and can confirm again.
					finish();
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
