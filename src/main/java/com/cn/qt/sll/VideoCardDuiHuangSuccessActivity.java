/*
 * Confirms a successful video card exchange and sends the user back to the video card list. The
 * back icon, the confirm button and the system back key all reach the overridden onBackPressed,
 * which does the return.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.sc.activity.AjaxActivity;

/**
 * 视频卡兑换成功
 */
public class VideoCardDuiHuangSuccessActivity extends AjaxActivity {

	private ImageView mback;
	private TextView mtitle;
	private Button videocardsuccess_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videocardduihuangsuccess);

		mback = (ImageView) findViewById(R.id.back);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("兑换成功");

		videocardsuccess_confirm = (Button) findViewById(R.id.videocardsuccess_confirm);
		videocardsuccess_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/** 回到视频卡列表 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(act, VideoCardDuiHuanActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, a VideoCardDuiHuanActivity already in the task comes to
		// the top and the screens above it are finished, instead of a second list being stacked.
		// userId and mobile are passed on again, and finish removes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userId", getIntent().getStringExtra("userId"));
		intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
		startActivity(intent);
		finish();
	}
}
