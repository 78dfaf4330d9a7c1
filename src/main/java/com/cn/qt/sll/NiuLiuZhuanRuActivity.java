/*
 * Shows a transfer-in form and posts the entered amount with type 0 to the same URL resource the
 * transfer-out screen uses, under request id 0. The total shown comes from the "cardinal" extra,
 * while the limit text uses bandrUse from the shared AppContext; initData must run first to load
 * both. On a "200" result it opens NiuLiuZhuanRuSuccessActivity with the entered amount, userId
 * and mobile; otherwise the server's desc is toasted.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 牛刘宝转入
 * @name:NiuLiuZhuanRuActivity
 */
public class NiuLiuZhuanRuActivity extends AjaxActivity {
	private TextView zhuanru_zongniubi, tishi;
	/**
	 * Holds the amount typed by the user, read both when posting and when building the success
	 * intent.
	 */
	private EditText zhuanchu_niubi;
	private String cardinal,bandrUse;
	private ImageButton qiaobao_back_button,confirm_zhuanchu_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_niuliubao_zhuanru);
		initData();
		qiaobao_back_button = (ImageButton) findViewById(R.id.qiaobao_back_button);
		qiaobao_back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		confirm_zhuanchu_button = (ImageButton) findViewById(R.id.confirm_zhuanchu_button);
		confirm_zhuanchu_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击转入
				String imei = Constance.getDeviceId(act);
				String url = "http://android.api.example" + getString(R.string.niuliubao_into_url);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put( "imei",imei);
				params.put( "userId",getIntent().getStringExtra("userId"));
				// Type 0 marks the inward direction; the transfer-out screen sends 1.
				params.put( "type",0);
				params.put( "bandrNum",zhuanchu_niubi.getText().toString().trim());
				ajaxPost(0, url, params, null);
			}
		}); 
		zhuanru_zongniubi = (TextView) findViewById(R.id.zhuanru_zongniubi);
		zhuanru_zongniubi.setText(cardinal);
		tishi = (TextView) findViewById(R.id.tishi);//本次最多可转入
		// Unlike the transfer-out screen, the limit here is bandrUse, not cardinal.
		tishi.setText("本次最多可以转入" + bandrUse + "牛");
		zhuanchu_niubi = (EditText) findViewById(R.id.zhuanchu_niubi);
	}

	private void initData() {
		cardinal = this.getIntent().getStringExtra("cardinal"); //总牛数
		bandrUse = (String) AppContext.getInstance().get( "bandrUse");
	}

	@Override
	public void onBackPressed() {
		// Returns to whatever screen is below, while the other screens here reopen
		// MyNiuLiuBaoActivity instead.
		super.onBackPressed();
		finish();
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			//转入
			try {
				JSONObject json = new JSONObject(result);
				final String code = json.getString("result");
				String desc = json.getString("desc");
				if(code.equals("200") || code == "200"){
					JSONObject data = json.getJSONObject("data");
					Intent intent = new Intent();
					intent.setClass(this, NiuLiuZhuanRuSuccessActivity.class);
					// Reads the field again at reply time, so the success screen shows the current
					// text, which can differ from what was posted if it was edited while waiting.
					intent.putExtra("zhuanchu_niubi", zhuanchu_niubi.getText().toString().trim());
					intent.putExtra("userId", this.getIntent().getStringExtra("userId"));
					intent.putExtra("mobile", this.getIntent().getStringExtra("mobile"));
					// This screen is not finished, so it stays below the success screen until a
					// CLEAR_TOP navigation to an existing MyNiuLiuBaoActivity beneath it removes
					// it.
					startActivity(intent);
				} else {
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e ){
				// A malformed or incomplete reply is only logged; the user sees no message.
				Logger.e("SLL", e.getMessage());
			}
			break;
		default:
			break;
		}
	}

}
