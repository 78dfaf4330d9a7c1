/*
 * Shows a prompt whose main button opens MyPayActivity and passes on userId from this screen's
 * intent. When from_tixian or from_chongniubi is "Y", bandrCount and that flag are forwarded too.
 * Both can be forwarded together, since the checks are independent.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.cn.sc.activity.AjaxActivity;

public class BangDingAlertActivity extends AjaxActivity{

	private ImageButton back_button,bangding_duihuan_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangding_alert);
		
		back_button = (ImageButton)findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the back button through the same path as the system back key.
				BangDingAlertActivity.this.onBackPressed();
			}
		});
		
		bangding_duihuan_button = (ImageButton)findViewById(R.id.bangding_duihuan_button);
		bangding_duihuan_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BangDingAlertActivity.this, MyPayActivity.class);
				intent.putExtra("userId",getIntent().getStringExtra("userId"));
				// Comparing as "Y".equals means a missing extra just skips the branch.
				if("Y".equals(BangDingAlertActivity.this.getIntent().getStringExtra("from_tixian"))){
					intent.putExtra("bandrCount", BangDingAlertActivity.this.getIntent().getStringExtra("bandrCount"));
					intent.putExtra("from_tixian", "Y");
				}
				if("Y".equals(BangDingAlertActivity.this.getIntent().getStringExtra("from_chongniubi"))){
					intent.putExtra("bandrCount", BangDingAlertActivity.this.getIntent().getStringExtra("bandrCount"));
					intent.putExtra("from_chongniubi", "Y");
				}
				// This screen stays open under MyPayActivity, because it does not finish here.
				startActivity(intent);
			}
		});
		
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, so the screen is closed on back either way.
		finish();
	}
}
