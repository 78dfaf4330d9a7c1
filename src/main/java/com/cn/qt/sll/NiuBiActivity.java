/*
 * Hub screen whose buttons each open one activity. Most of them forward the userId and mobile
 * extras, plus any flag extra this screen received for that target, unchanged. No request is
 * posted here. onBackPressed runs the default back handling and then calls finish.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.cn.qt.sll.util.AppContext;
import com.cn.sc.activity.AjaxActivity;

public class NiuBiActivity extends AjaxActivity {

	private ImageButton main_back_button;
	private ImageButton chongzhi;
	private ImageButton guaniucai;
	private ImageButton video;
	private ImageButton question;
	private ImageButton huodong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_niubi);

		main_back_button = (ImageButton) findViewById(R.id.main_back_button);
		main_back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The on-screen back button shares the system back key's handling.
				onBackPressed();
			}
		});

		chongzhi = (ImageButton) findViewById(R.id.chongzhi);
		chongzhi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppContext.getInstance().put("FromFlag",
						AppContext.getInstance().get("FromFlag"));
				Intent intent = new Intent();
				intent.setClass(NiuBiActivity.this, MyNiuBiPay.class);
				// MyNiuBiPay receives userId, mobile and bandrCount but no from_chongniubi extra
				// from here.
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("bandrCount", getIntent().getStringExtra("bandrCount"));
				startActivity(intent);
			}
		});

		guaniucai = (ImageButton) findViewById(R.id.guaniucai);
		guaniucai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NiuBiActivity.this, GuaNiuCaiActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				// NiCaiFromFlag is passed through from this screen's intent and is null if the
				// caller did not set it.
				intent.putExtra("NiCaiFromFlag", getIntent().getStringExtra("NiCaiFromFlag"));
				startActivity(intent);
			}
		});

		video = (ImageButton) findViewById(R.id.video);
		video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, VideoActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				// VideoFromFlag is relayed the same way, null when absent.
				intent.putExtra("VideoFromFlag", getIntent().getStringExtra("VideoFromFlag"));
				startActivity(intent);
			}
		});

		question = (ImageButton) findViewById(R.id.question);
		question.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, AnwserQuestionActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				// QuestionFromFlag is relayed the same way, null when absent.
				intent.putExtra("QuestionFromFlag", getIntent().getStringExtra("QuestionFromFlag"));
				startActivity(intent);
			}
		});

		huodong = (ImageButton) findViewById(R.id.huodong);
		huodong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// HuoDongDetailActivity is started with no extras, not even userId or mobile.
				intent.setClass(act, HuoDongDetailActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
