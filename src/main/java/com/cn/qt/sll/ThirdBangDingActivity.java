/*
 * Binds a screen with two toggle buttons and a header back button. The header button and the
 * system back key both reach onBackPressed, which only finishes the activity, sending no result
 * back.
 */
package com.cn.qt.sll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.cn.sc.activity.AjaxActivity;

/**
 * 微信，微博 绑定类
 * 
 * 
 */
public class ThirdBangDingActivity extends AjaxActivity {
	// 头部左边的图标按钮
	private ImageButton person_back_button;

	// 微信绑定按钮
	private ToggleButton weixin_bangding_checkBox;
	// 新浪绑定按钮
	private ToggleButton sina_bangding_checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo_third_bangding);
		person_back_button = (ImageButton) findViewById(R.id.person_back_button);
		// Going through onBackPressed keeps one exit path, so a change there applies to both the
		// header button and the system key.
		person_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		weixin_bangding_checkBox = (ToggleButton) findViewById(R.id.weixin_bangding_checkBox);
		weixin_bangding_checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weixin_bangding_checkBox.isChecked();
			}
		});
		// 新浪绑定
		sina_bangding_checkBox = (ToggleButton) findViewById(R.id.sina_bangding_checkBox);
		sina_bangding_checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sina_bangding_checkBox.isChecked();
			}
		});

	}

	// 返回按钮监听
	@Override
	public void onBackPressed() {
		// Closes the screen directly instead of running the inherited back handling.
		finish();
	}
}
