/*
 * Settings menu whose two rows open AboutOurActivity and VersionUpdateActivity without extras; the
 * back icon goes through onBackPressed.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.sc.activity.AjaxActivity;

/**
 * 设置：关于我们、版本更新
 */
public class SettingActivity extends AjaxActivity {

	private ImageView mback;
	private TextView mtitle;
	private LinearLayout setting_about;
	private LinearLayout setting_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		mback = (ImageView) findViewById(R.id.back);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("设置");

		// 关于我们
		setting_about = (LinearLayout) findViewById(R.id.setting_about);
		setting_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, AboutOurActivity.class);
				startActivity(intent);
			}
		});

		// 版本更新
		setting_version = (LinearLayout) findViewById(R.id.setting_version);
		setting_version.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, VersionUpdateActivity.class);
				startActivity(intent);
			}
		});
	}
}
