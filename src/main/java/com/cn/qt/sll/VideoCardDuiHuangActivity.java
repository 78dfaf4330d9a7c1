/*
 * Confirms exchanging a video card. It shows the card's title and conversion price, and the
 * confirm button posts the exchange request. success handles ajax id 0. A result of "200" opens
 * VideoCardDuiHuangSuccessActivity with the mobile, userId and FromBangDanPageFlag extras; any
 * other code shows "desc" in a toast. The card comes from the "videoCardInfo" extra, so initData
 * must run before findView.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.bean.VideoCardInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCardDuiHuangActivity extends AjaxActivity{

	private VideoCardInfo videoCardInfo;
	private ImageButton back_button;
	private TextView videocard_name;
	private TextView conversionPrice;
	private ImageButton confirm_duihuan_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_card_duihuan);
		initData();
		findView();
	}

	private void initData() {
		// The intent must carry extras holding this card, because findView reads it right away.
		videoCardInfo = (VideoCardInfo) getIntent().getExtras().getSerializable("videoCardInfo");
	}

	private void findView() {
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});
		confirm_duihuan_button = (ImageButton) findViewById(R.id.confirm_duihuan_button);
		confirm_duihuan_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request carries the device id from Constance, the userId extra and three
				// values from the card.
				String imei = Constance.getDeviceId(act);
				String url = "http://android.api.sample.example" + getString(R.string.bandr_video_url);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("imei", imei);
				params.put("userId", getIntent().getStringExtra("userId"));
				params.put("cardId",videoCardInfo.getCardId());
				// The card's blowNum is sent as "flowCount", and its conversion price as
				// "bandrNum".
				params.put("flowCount",videoCardInfo.getBlowNum());
				params.put("bandrNum",videoCardInfo.getConversionPrice());
				// Each tap sends a new request with ajax id 0.
				ajaxPost(0, url, params, null);
			}
		});
		videocard_name = (TextView) findViewById(R.id.videocard_name);
		videocard_name.setText("视频卡："+videoCardInfo.getTitle());
		conversionPrice = (TextView) findViewById(R.id.conversionPrice);
		conversionPrice.setText(videoCardInfo.getConversionPrice()+"牛");
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void success(int ajaxId, String result) {
		switch(ajaxId){
		case 0:
			try {
				JSONObject data = new JSONObject(result);
				String code = data.getString("result");
				String desc = data.getString("desc");
				// On success the next screen is started without finishing this one, so it stays in
				// the back stack.
				if(code.equals("200") || code == "200"){
					Intent intent = new Intent();
					intent.setClass(VideoCardDuiHuangActivity.this, VideoCardDuiHuangSuccessActivity.class);
					intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
					intent.putExtra("userId", getIntent().getStringExtra("userId"));
					intent.putExtra("FromBangDanPageFlag", getIntent().getStringExtra("FromBangDanPageFlag"));
					startActivity(intent);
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
