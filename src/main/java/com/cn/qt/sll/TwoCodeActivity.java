/*
 * Shows the invite code passed in the "two_code" extra in a single text view, with a back button
 * that closes the screen.
 */
package com.cn.qt.sll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cn.sc.activity.AjaxActivity;

public class TwoCodeActivity extends AjaxActivity {

	private String inviteNum;
	private ImageButton person_back_button;
	/** 邀请码 */
	private TextView two_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo_twocode);
		inviteNum = getIntent().getStringExtra("two_code");
		two_code = (TextView) findViewById(R.id.two_code);
		two_code.setText(inviteNum);
		person_back_button = (ImageButton) findViewById(R.id.person_back_button);
		person_back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The back button routes here, so default back handling is followed by finish().
		super.onBackPressed();
		finish();
	}
}
