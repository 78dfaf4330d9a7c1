/*
 * Runs a daily check-in screen in two requests. initData posts the status check with ajax id 0,
 * and a "200" reply fills a SignInfo before calling findView. findView binds the views, writes the
 * streak texts, marks today's slot and wires the sign button. Tapping that button posts the sign
 * request with id 1, whose reply may open LandingActivity and then closes this screen. findView
 * must run only after signInfo is set, since its texts and slot choice read it.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.bean.SignInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends AjaxActivity {
	private String userId, mobile;// 用户信息
	private TextView lianxu_text, leiji_text;// 连续签到天数、累计签到天数与奖励
	private RelativeLayout number1, number2, number3, number4, number5,
			number6, number7;
	private RelativeLayout number1_2, number2_2, number3_2, number4_2,
			number5_2, number6_2, number7_2;
	/**
	 * Null until a "200" status reply starts parsing; onBackPressed uses this to decide whether
	 * back closes the screen.
	 */
	private SignInfo signInfo;
	private ImageView yiling_1, yiling_2, yiling_3, yiling_4, yiling_5,
			yiling_6, yiling_7;
	private ImageView today_sun_shine1, today_sun_shine2, today_sun_shine3,
			today_sun_shine4, today_sun_shine5, today_sun_shine6,
			today_sun_shine7;// 签到当天要旋转的图片
	private ImageButton sign_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		initData();
	}

	/**
	 * 获取传过来的值
	 */
	private void initData() {
		// userId goes into both requests, while the sign reply reads the intent extras again when
		// it opens LandingActivity.
		userId = getIntent().getStringExtra("userId");
		mobile = getIntent().getStringExtra("mobile");
		String imei = Constance.getDeviceId(act);
		String url = "http://android.api.example" + getString(R.string.sign_check_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", imei);
		params.put("userId", userId);
		// Id 0 routes the reply to the status branch of success.
		ajaxPost(0, url, params, null);
	}

	/**
	 * 找到所有控件
	 */
	private void findView() {

		lianxu_text = (TextView) findViewById(R.id.lianxu_text);
		// The labels show the server strings as trimmed in success, with no number formatting.
		lianxu_text.setText("本月你连续签到" + signInfo.getSignNum() + "天");
		leiji_text = (TextView) findViewById(R.id.leiji_text);
		leiji_text.setText("累计签到" + signInfo.getSignTotalDay() + "天，共赚到了"
				+ signInfo.getSignReward() + "牛。");
		number1 = (RelativeLayout) findViewById(R.id.number1);
		number2 = (RelativeLayout) findViewById(R.id.number2);
		number3 = (RelativeLayout) findViewById(R.id.number3);
		number4 = (RelativeLayout) findViewById(R.id.number4);
		number5 = (RelativeLayout) findViewById(R.id.number5);
		number6 = (RelativeLayout) findViewById(R.id.number6);
		number7 = (RelativeLayout) findViewById(R.id.number7);
		number1_2 = (RelativeLayout) findViewById(R.id.number1_2);
		number2_2 = (RelativeLayout) findViewById(R.id.number2_2);
		number3_2 = (RelativeLayout) findViewById(R.id.number3_2);
		number4_2 = (RelativeLayout) findViewById(R.id.number4_2);
		number5_2 = (RelativeLayout) findViewById(R.id.number5_2);
		number6_2 = (RelativeLayout) findViewById(R.id.number6_2);
		number7_2 = (RelativeLayout) findViewById(R.id.number7_2);
		yiling_1 = (ImageView) findViewById(R.id.yiling_1);
		yiling_2 = (ImageView) findViewById(R.id.yiling_2);
		yiling_3 = (ImageView) findViewById(R.id.yiling_3);
		yiling_4 = (ImageView) findViewById(R.id.yiling_4);
		yiling_5 = (ImageView) findViewById(R.id.yiling_5);
		yiling_6 = (ImageView) findViewById(R.id.yiling_6);
		yiling_7 = (ImageView) findViewById(R.id.yiling_7);
		today_sun_shine1 = (ImageView) findViewById(R.id.today_sun_shine1);
		today_sun_shine2 = (ImageView) findViewById(R.id.today_sun_shine2);
		today_sun_shine3 = (ImageView) findViewById(R.id.today_sun_shine3);
		today_sun_shine4 = (ImageView) findViewById(R.id.today_sun_shine4);
		today_sun_shine5 = (ImageView) findViewById(R.id.today_sun_shine5);
		today_sun_shine6 = (ImageView) findViewById(R.id.today_sun_shine6);
		today_sun_shine7 = (ImageView) findViewById(R.id.today_sun_shine7);

		// Today's slot is signNum plus one, and every earlier slot gets its yiling mark. For "3",
		// number4 is swapped for number4_2, yiling_1 to yiling_3 become visible and
		// today_sun_shine4 rotates. A value other than "0" to "6" matches no branch, so no slot
		// changes and nothing rotates.
		if ("0".equals(signInfo.getSignNum())) {// 就设置 第一天的
			number1.setVisibility(View.GONE);
			number1_2.setVisibility(View.VISIBLE);
			xuanZhuan(today_sun_shine1);
		} else if ("1".equals(signInfo.getSignNum())) {
			number2.setVisibility(View.GONE);
			number2_2.setVisibility(View.VISIBLE);
			yiling_1.setVisibility(View.VISIBLE);
			xuanZhuan(today_sun_shine2);
		} else if ("2".equals(signInfo.getSignNum())) {
			number3.setVisibility(View.GONE);
			number3_2.setVisibility(View.VISIBLE);
			yiling_1.setVisibility(View.VISIBLE);
			yiling_2.setVisibility(View.VISIBLE);
			xuanZhuan(today_sun_shine3);
		} else if ("3".equals(signInfo.getSignNum())) {
			number4.setVisibility(View.GONE);
			number4_2.setVisibility(View.VISIBLE);
			yiling_1.setVisibility(View.VISIBLE);
			yiling_2.setVisibility(View.VISIBLE);
			yiling_3.setVisibility(View.VISIBLE);
			xuanZhuan(today_sun_shine4);
		} else if ("4".equals(signInfo.getSignNum())) {
			number5.setVisibility(View.GONE);
			number5_2.setVisibility(View.VISIBLE);
			yiling_1.setVisibility(View.VISIBLE);
			yiling_2.setVisibility(View.VISIBLE);
			yiling_3.setVisibility(View.VISIBLE);
			yiling_4.setVisibility(View.VISIBLE);
			xuanZhuan(today_sun_shine5);
		} else if ("5".equals(signInfo.getSignNum())) {
			number6.setVisibility(View.GONE);
			number6_2.setVisibility(View.VISIBLE);
			yiling_1.setVisibility(View.VISIBLE);
			yiling_2.setVisibility(View.VISIBLE);
			yiling_3.setVisibility(View.VISIBLE);
			yiling_4.setVisibility(View.VISIBLE);
			yiling_5.setVisibility(View.VISIBLE);
			xuanZhuan(today_sun_shine6);
		} else if ("6".equals(signInfo.getSignNum())) {
			number7.setVisibility(View.GONE);
			number7_2.setVisibility(View.VISIBLE);
			yiling_1.setVisibility(View.VISIBLE);
			yiling_2.setVisibility(View.VISIBLE);
			yiling_3.setVisibility(View.VISIBLE);
			yiling_4.setVisibility(View.VISIBLE);
			yiling_5.setVisibility(View.VISIBLE);
			yiling_6.setVisibility(View.VISIBLE);
			xuanZhuan(today_sun_shine7);
		}
		sign_button = (ImageButton) findViewById(R.id.sign_button);
		// The listener is set only once the status has loaded, so the button does nothing before
		// that; each tap posts another request.
		sign_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String imei = Constance.getDeviceId(act);
				String url = "http://android.api.example" + getString(R.string.sign_url);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("imei", imei);
				params.put("userId", userId);
				// Id 1 routes the reply to the sign branch of success.
				ajaxPost(1, url, params, null);
			}
		});
	}

	/**
	 * Once the sign status has loaded, back is consumed here and the screen closes through the
	 * finish calls after the sign reply. Until then back closes it.
	 */
	@Override
	public void onBackPressed() {
		if (signInfo == null) {
			finish();
		}
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("result");
				String desc = jsonObject.getString("desc");
				// Only result "200" is parsed; otherwise desc is shown and signInfo stays null, so
				// back still closes the screen.
				if (status.equals("200") || status == "200") {
					JSONObject data = jsonObject.getJSONObject("data");
					// signInfo is assigned before its fields are read. A missing field then throws
					// with signInfo already set, so findView is not called and back no longer
					// finishes.
					signInfo = new SignInfo();
					signInfo.setSignReward(data.getString("signReward")
							.toString().trim());
					signInfo.setSignNum(data.getString("signNum").toString()
							.trim());
					// parseBoolean gives true only for "true" in any letter case; every other text
					// gives false.
					signInfo.setSign(Boolean.parseBoolean(data.getString(
							"isSign").toString().trim()));
					signInfo.setSignCount(data.getString("signCount").toString()
							.trim());
					signInfo.setSignTotalDay(data.getString("signTotalDay")
							.toString().trim());
					findView();
				} else {
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		case 1:
			try {
				JSONObject object = new JSONObject(result);
				String status = object.getString("result");
				String desc = object.getString("desc");
				if (status.equals("200") || status == "200") {
					// The data object is not kept, but getJSONObject throws when it is missing or
					// not an object, and the catch below then leaves the screen open.
					object.getJSONObject("data");

					// LandingActivity starts only when AppContext returns "Yes" for the key
					// "tanchu"; this screen finishes either way.
					if ("Yes".equals(AppContext.getInstance().get(
							"tanchu"))) {
						Intent intent = new Intent();
						intent.setClass(SignActivity.this,
								LandingActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("userId",
								getIntent().getStringExtra("userId"));
						intent.putExtra("mobile",
								getIntent().getStringExtra("mobile"));
						startActivity(intent);
					}
					SignActivity.this.finish();
				} else {
					// A non-200 sign reply shows its desc and still closes the screen.
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
					SignActivity.this.finish();
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 旋转
	 */
	public void xuanZhuan(ImageView image) {
		// 初始化Android中的动画
		Animation operatingAnim = AnimationUtils.loadAnimation(
				SignActivity.this, R.anim.xuanzhuan);
		// 设置匀速旋转
		LinearInterpolator lin = new LinearInterpolator();
		// The linear interpolator keeps the rotation speed constant.
		operatingAnim.setInterpolator(lin);
		// 播放动画
		image.startAnimation(operatingAnim);

	}
}
