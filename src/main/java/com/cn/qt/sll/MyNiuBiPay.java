/*
 * Recharges coins in two steps. After validating the amount it asks the server for the user's
 * bound payment accounts (request id 0), and only when that list is non-empty does it start
 * BillingService.pay. When the list is empty it opens BangDingAlertActivity with from_chongniubi
 * set to Y instead of paying. Failures of the lookup toast the server's desc.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import billing.BillingService;

import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 牛币充值：先查已绑定的支付账户，没有则去绑定，有则支付
 */
public class MyNiuBiPay extends AjaxActivity {

	private ImageView mback;
	private TextView mtitle;
	private TextView niubipay_count;
	private EditText niubipay_amount;
	private Button niubipay_button;
	private TextView pay_result;
	/**
	 * Set on each click and read later by pay once the account lookup returns; a second click
	 * before the reply replaces it.
	 */
	private String amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myniubipay);

		mback = (ImageView) findViewById(R.id.back);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("牛币充值");

		niubipay_count = (TextView) findViewById(R.id.niubipay_count);
		String bandrCount = getIntent().getStringExtra("bandrCount");
		if (bandrCount != null) {
			niubipay_count.setText("当前牛币：" + bandrCount + "牛");
		}
		niubipay_amount = (EditText) findViewById(R.id.niubipay_amount);
		pay_result = (TextView) findViewById(R.id.pay_result);

		niubipay_button = (Button) findViewById(R.id.niubipay_button);
		niubipay_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				amount = niubipay_amount.getText().toString().trim();
				if ("".equals(amount)) {
					Toast.makeText(act, "请输入充值金额", Toast.LENGTH_LONG).show();
					return;
				}
				try {
					// Any positive decimal passes, such as 0.01 or 10.5. Zero, negatives and
					// non-numeric text such as abc all end in the same toast.
					if (new BigDecimal(amount).signum() <= 0) {
						Toast.makeText(act, "充值金额不正确，请重新输入", Toast.LENGTH_LONG).show();
						return;
					}
				} catch (NumberFormatException e) {
					Toast.makeText(act, "充值金额不正确，请重新输入", Toast.LENGTH_LONG).show();
					return;
				}
				pay_result.setText("");
				// 获取已绑定的支付账户
				String imei = Constance.getDeviceId(act);
				String url = "http://android.api.example" + getString(R.string.trxn_account);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("imei", imei);
				params.put("userId", getIntent().getStringExtra("userId"));
				ajaxPost(0, url, params, null);
			}
		});
	}

	/** 支付 */
	private void pay() {
		BillingService.pay(act, "牛币充值" + amount + "元", amount, new PayResultListener(act, pay_result));
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			try {
				JSONObject json = new JSONObject(result);
				String code = json.getString("result");
				String desc = json.getString("desc");
				if (code.equals("200") || code == "200") {
					// getJSONObject and getJSONArray throw when data or list is absent; that is
					// logged, and neither binding nor payment starts.
					JSONArray list = json.getJSONObject("data").getJSONArray("list");
					if (list.length() == 0) {
						// 没有绑定支付账户，先去绑定
						Intent intent = new Intent();
						intent.setClass(act, BangDingAlertActivity.class);
						intent.putExtra("userId", getIntent().getStringExtra("userId"));
						intent.putExtra("bandrCount", getIntent().getStringExtra("bandrCount"));
						intent.putExtra("from_chongniubi", "Y");
						// This screen stays in the back stack. Nothing here starts the payment
						// when the user returns from binding, so the button has to be pressed
						// again.
						startActivity(intent);
						Toast.makeText(act, "绑定支付账号为空，请绑定！", Toast.LENGTH_LONG).show();
					} else {
						pay();
					}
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
