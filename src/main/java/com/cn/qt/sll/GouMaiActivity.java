/*
 * Displays a traffic package passed in through Intent extras (title, desc, phone_number, blowNum,
 * payPrice) and starts a payment for it through BillingService.pay. The payment subject is built
 * from the traffic amount, and the price extra is passed on as-is. The outcome goes to a
 * PayResultListener that writes into this screen's pay_result label.
 */
package com.cn.qt.sll;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import billing.BillingService;

import com.cn.sc.activity.AjaxActivity;

/**
 * 购买流量（人民币支付）
 */
public class GouMaiActivity extends AjaxActivity {

	private ImageView mback;
	private TextView mtitle;
	private TextView goumai_title;
	private TextView goumai_desc;
	private TextView goumai_phone;
	private TextView goumai_blowNum;
	private TextView goumai_price;
	private Button goumai_confirm;
	private TextView pay_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goumai);

		mback = (ImageView) findViewById(R.id.back);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("购买流量");

		goumai_title = (TextView) findViewById(R.id.goumai_title);
		goumai_title.setText(getIntent().getStringExtra("title"));
		goumai_desc = (TextView) findViewById(R.id.goumai_desc);
		goumai_desc.setText(getIntent().getStringExtra("desc"));
		goumai_phone = (TextView) findViewById(R.id.goumai_phone);
		goumai_phone.setText("充值号码：" + getIntent().getStringExtra("phone_number"));
		goumai_blowNum = (TextView) findViewById(R.id.goumai_blowNum);
		goumai_blowNum.setText("流量：" + getIntent().getStringExtra("blowNum"));
		goumai_price = (TextView) findViewById(R.id.goumai_price);
		goumai_price.setText("购买价：" + getIntent().getStringExtra("payPrice") + "元");
		pay_result = (TextView) findViewById(R.id.pay_result);

		// 立即购买
		goumai_confirm = (Button) findViewById(R.id.goumai_confirm);
		goumai_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared first so a message left by an earlier failed attempt does not stay on
				// screen during the new payment; the listener writes into this same view on
				// failure.
				pay_result.setText("");
				String subject = "购买流量" + getIntent().getStringExtra("blowNum");
				// A new listener is made for each click and holds this activity and pay_result, so
				// the outcome is reported on this screen.
				BillingService.pay(act, subject, getIntent().getStringExtra("payPrice"), new PayResultListener(act, pay_result));
			}
		});
	}
}
