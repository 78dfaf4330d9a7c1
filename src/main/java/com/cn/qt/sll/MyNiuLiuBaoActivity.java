/*
 * Shows the coins held in the store (bandrNum) and the spendable coins (bandrCount) by fetching
 * the user's info each time the screen resumes. The held amount is kept in cardinal and passed to
 * the transfer-in and transfer-out screens. The spendable amount is also stored in the shared
 * AppContext under bandrUse. Because the fetch runs in onResume, coming back from either transfer
 * screen refreshes both figures.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 牛流宝：显示牛流宝中的牛数和可用牛币，进入转入/转出
 */
public class MyNiuLiuBaoActivity extends AjaxActivity {

	private ImageView mback;
	private TextView mtitle;
	private TextView niuliubao_total;
	private TextView niuliubao_use;
	private Button niuliubao_zhuanru;
	private Button niuliubao_zhuanchu;
	/** 牛流宝总牛数 (用户信息的 bandrNum) */
	private String cardinal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myniuliubao);

		mback = (ImageView) findViewById(R.id.back);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("牛流宝");

		niuliubao_total = (TextView) findViewById(R.id.niuliubao_total);
		niuliubao_use = (TextView) findViewById(R.id.niuliubao_use);

		// 转入
		niuliubao_zhuanru = (Button) findViewById(R.id.niuliubao_zhuanru);
		niuliubao_zhuanru.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, NiuLiuZhuanRuActivity.class);
				// cardinal stays null until the first successful reply, so a click before then
				// passes a null extra.
				intent.putExtra("cardinal", cardinal);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				startActivity(intent);
			}
		});

		// 转出
		niuliubao_zhuanchu = (Button) findViewById(R.id.niuliubao_zhuanchu);
		niuliubao_zhuanchu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, NiuLiuZhuanChuActivity.class);
				intent.putExtra("cardinal", cardinal);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次显示时重新读取牛币（转入/转出后会变化）
		String imei = Constance.getDeviceId(act);
		String url = "http://android.api.example" + getString(R.string.finduserinfo);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", imei);
		params.put("userId", getIntent().getStringExtra("userId"));
		ajaxPost(0, url, params, null);
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			try {
				JSONObject json = new JSONObject(result);
				String code = json.getString("result");
				String desc = json.getString("desc");
				if (code.equals("200") || code == "200") {
					JSONObject data = json.getJSONObject("data");
					// bandrCount 可用牛币，bandrNum 牛流宝中的牛数
					String bandrUse = data.get("bandrCount").toString();
					cardinal = data.get("bandrNum").toString();
					AppContext.getInstance().put("bandrUse", bandrUse);
					niuliubao_total.setText(cardinal);
					// setScale(2, ROUND_HALF_UP) rounds only the display: 12.345 shows as 12.35
					// and 7 as 7.00. Non-numeric bandrCount throws NumberFormatException, caught
					// below, after cardinal and bandrUse have already been stored and the total
					// label set.
					niuliubao_use.setText("可用牛币：" + new BigDecimal(bandrUse).setScale(2, BigDecimal.ROUND_HALF_UP) + "牛");
				} else {
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			} catch (NumberFormatException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		}
	}
}
