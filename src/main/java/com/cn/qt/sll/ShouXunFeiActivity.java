/*
 * Static description screen: it shows its layout, hides the scroll view's vertical bar and closes
 * when its back button is tapped.
 */
package com.cn.qt.sll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.cn.sc.activity.AjaxActivity;

public class ShouXunFeiActivity extends AjaxActivity {
	private ImageButton back_button;
	private ScrollView scroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_shouxun_desp);
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onBackPressed is overridden below to call finish(), so this button and the
				// system back key close the screen the same way.
				onBackPressed();
			}
		});
		scroll = (ScrollView) findViewById(R.id.scroll);
		scroll.setVerticalScrollBarEnabled(false);
	}
	@Override
	public void onBackPressed() {
		finish();
	}
}
