/*
 * Buys a video card with money. The card arrives as a serialized VideoCardInfo extra, and its
 * title and price fill the labels. The confirm button passes them to BillingService.pay with a
 * PayResultListener bound to this screen's pay_result label.
 */
package com.cn.qt.sll;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import billing.BillingService;

import com.cn.qt.sll.bean.VideoCardInfo;
import com.cn.sc.activity.AjaxActivity;

/**
 * 购买视频卡（人民币支付）
 */
public class VideoCardGouMaiActivity extends AjaxActivity {

	private VideoCardInfo videoCardInfo;
	private ImageView mback;
	private TextView mtitle;
	private TextView videocardgoumai_name;
	private TextView videocardgoumai_price;
	private Button videocardgoumai_confirm;
	private TextView pay_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videocardgoumai);
		// getExtras returns null when the Intent has no extras, and the card is used straight away
		// for the labels, so callers must supply videoCardInfo.
		videoCardInfo = (VideoCardInfo) getIntent().getExtras().getSerializable("videoCardInfo");

		mback = (ImageView) findViewById(R.id.back);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("购买视频卡");

		videocardgoumai_name = (TextView) findViewById(R.id.videocardgoumai_name);
		videocardgoumai_name.setText("视频卡：" + videoCardInfo.getTitle());
		videocardgoumai_price = (TextView) findViewById(R.id.videocardgoumai_price);
		videocardgoumai_price.setText("购买价：" + videoCardInfo.getPayPrice() + "元");
		pay_result = (TextView) findViewById(R.id.pay_result);

		// 立即购买
		videocardgoumai_confirm = (Button) findViewById(R.id.videocardgoumai_confirm);
		videocardgoumai_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing first removes failure text left from an earlier attempt; the listener
				// writes here only when a payment fails.
				pay_result.setText("");
				BillingService.pay(act, "视频卡：" + videoCardInfo.getTitle(), videoCardInfo.getPayPrice(),
						new PayResultListener(act, pay_result));
			}
		});
	}
}
