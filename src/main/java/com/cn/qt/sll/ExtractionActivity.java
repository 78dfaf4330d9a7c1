/*
 * Collects a whole number of coins to withdraw, checks it against the balance passed in as
 * bandrCount, and hands it on to PaySelectActivity to choose the payout account. No request is
 * made here; the yuan amount is computed locally at one yuan per coin and passed as payNums along
 * with userId, mobile, bandrCount and bandrNum. A separate link opens the fee explanation screen.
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

import com.cn.sc.activity.AjaxActivity;

import java.math.BigDecimal;

/**
 * 提现：输入提现牛币数，再选择提现账户(PaySelectActivity)
 */
public class ExtractionActivity extends AjaxActivity {

	/** 1牛 = 1元 */
	private static final BigDecimal YUAN_PER_NIU = new BigDecimal(1);

	private ImageView mback;
	private TextView mtitle;
	private TextView extraction_count;
	private EditText extraction_amount;
	private Button extraction_button;
	private TextView extraction_shouxufei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extraction);

		mback = (ImageView) findViewById(R.id.back);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("提现");

		extraction_count = (TextView) findViewById(R.id.extraction_count);
		// Declared final so the click listener can read it. When it is absent the balance label is
		// left as laid out and the balance check below is skipped.
		final String bandrCount = getIntent().getStringExtra("bandrCount");
		if (bandrCount != null) {
			extraction_count.setText("当前牛币：" + bandrCount + "牛");
		}
		extraction_amount = (EditText) findViewById(R.id.extraction_amount);

		// 下一步：选择提现账户
		extraction_button = (Button) findViewById(R.id.extraction_button);
		extraction_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = extraction_amount.getText().toString().trim();
				if ("".equals(str)) {
					Toast.makeText(act, "请输入提现牛币数", Toast.LENGTH_LONG).show();
					return;
				}
				int bandrNum;
				try {
					// Integer.parseInt rejects decimals and values outside the int range, such as
					// 1.5 or 3000000000, so both end in the invalid-amount toast.
					bandrNum = Integer.parseInt(str);
				} catch (NumberFormatException e) {
					Toast.makeText(act, "提现牛币数不正确，请重新输入", Toast.LENGTH_LONG).show();
					return;
				}
				if (bandrNum <= 0) {
					Toast.makeText(act, "提现牛币数不正确，请重新输入", Toast.LENGTH_LONG).show();
					return;
				}
				// Comparing as BigDecimal lets a decimal balance be checked against the whole
				// input: with a balance of 12.50, 13 is refused and 12 passes. bandrCount must be
				// numeric text for this constructor.
				if (bandrCount != null && new BigDecimal(bandrNum).compareTo(new BigDecimal(bandrCount)) > 0) {
					Toast.makeText(act, "牛币余额不足", Toast.LENGTH_LONG).show();
					return;
				}
				// 到账金额(元)
				BigDecimal payNums = new BigDecimal(bandrNum).multiply(YUAN_PER_NIU).setScale(2, BigDecimal.ROUND_HALF_UP);
				Intent intent = new Intent();
				intent.setClass(act, PaySelectActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("bandrCount", bandrCount);
				intent.putExtra("bandrNum", String.valueOf(bandrNum));
				intent.putExtra("payNums", payNums.toString());
				startActivity(intent);
			}
		});

		// 手续费说明
		extraction_shouxufei = (TextView) findViewById(R.id.extraction_shouxufei);
		extraction_shouxufei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, ShouXunFeiActivity.class);
				startActivity(intent);
			}
		});
	}
}
