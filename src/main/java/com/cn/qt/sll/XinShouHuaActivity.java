/*
 * Shows the static beginner rules page from its layout, with the shared header titled "新手规则". Its
 * back arrow behaves like the system back key.
 */
package com.cn.qt.sll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.sc.activity.AjaxActivity;

/**
 * 新手规则页面
 */
public class XinShouHuaActivity extends AjaxActivity {

	private ImageView mback;
	private TextView mtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xinshouhua);

		mback = (ImageView) findViewById(R.id.back);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delegates to the default back handling, so the arrow and the hardware key behave
				// the same.
				onBackPressed();
			}
		});
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("新手规则");
	}
}
