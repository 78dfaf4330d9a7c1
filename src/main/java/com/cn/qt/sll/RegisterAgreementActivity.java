/*
 * Shows the registration agreement: onCreate sets up the title bar, then initdata wires the back
 * control and posts a request with id 0 and no parameters. success() puts the content string into
 * agreement_text when the result is 200, and otherwise shows the server's desc in a toast.
 */
package com.cn.qt.sll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAgreementActivity extends AjaxActivity implements View.OnClickListener{
	
	private ImageView mback, mtextLeft;
	private TextView mtitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		initview();
		initdata();
	}
	
	private void initview(){
		mback = (ImageView) findViewById(R.id.back);
		mback.setVisibility(View.GONE);
		mtextLeft = (ImageView) findViewById(R.id.textLeft);
		mtextLeft.setVisibility(View.VISIBLE);
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("耍流量用户使用协议");
	}
	
	private void initdata(){
		// The back control only finishes this screen, returning to whichever sign-up step opened
		// it.
		aq.id(R.id.textLeft).clicked(this);
		String url = "http://android.api.example"+getString(R.string.agreement_url);
		Map<String, Object> params = new HashMap<String, Object>();
		ajaxPost(0, url, params, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		}
	}
	
	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			try {
				JSONObject entity = new JSONObject(result);
				String desc = entity.getString("desc");
				String resultValue = entity.getString("result");
				// optString gives an empty string when content is absent, so the text view is
				// emptied rather than an exception being thrown.
				if(resultValue=="200" || resultValue.equals("200")){
					((TextView) findViewById(R.id.agreement_text)).setText(entity.optString("content"));
				}else{
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		}
	}
}
