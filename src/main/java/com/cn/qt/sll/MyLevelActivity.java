/*
 * Shows the signed-in user's level page. The user's details arrive as a serialized extra, and
 * onCreate fills the avatar, nickname, gender icon, coin total and experience from them. initData
 * posts the device id and user id to the level endpoint, and success then sets the level text, the
 * title images and the experience bar from the reply. Back navigation reopens PersonInfoActivity
 * with the same user object and extras, and closes this screen.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.bean.UserDetailInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;
import com.cn.qt.sll.util.Util;
import com.cn.sc.activity.AjaxActivity;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLevelActivity extends AjaxActivity {
	private ImageButton person_back_button;
	
	private TextView niubi;
	private TextView jingyan;
	private UserDetailInfo userDetailInfo;
	/**
	 * exp_level and exp_level2 are always given the same progress drawable.
	 */
	private ImageView exp_level;
	private ImageView exp_level2;
	private TextView level_text;
	private TextView nick_name;
	private ImageView level_niuqingnian;
	private TextView level;
	private AQuery aq;
	private ImageView gender_image;
	private ImageView chenghao_image;
	private ImageView my_level_help;
	//等级
	private String level_str;
	//经验条
	private String nextLevelPercent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo_my_level);
		aq = new AQuery(this);
		// initData runs before the views below are looked up, and success writes to those view
		// fields, so the reply must be handled after onCreate returns.
		initData();
		my_level_help = (ImageView) findViewById(R.id.my_level_help);
		my_level_help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyLevelActivity.this, LevelDescriptionActivity.class);
				startActivity(intent);
			}
		});
		// AQuery loads the avatar with memory and file caching, a target width of 200 and a
		// placeholder drawable. The callback sets the bitmap itself, so the rounded-corner version
		// replaces the default display.
		aq.id(R.id.my_level_touxiang).image("http://uimg.levelapp.example/head/"+userDetailInfo.getHead(), true, true, 200, R.drawable.person_touxiang_demo, new BitmapAjaxCallback() {
			@Override
			protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				iv.setImageBitmap(Util.getRoundedCornerBitmap(200, bm));
			}
		});
		nick_name = (TextView) findViewById(R.id.nick_name);
		// A null nickname fails the first test, because "".equals(null) is false, so both null and
		// empty names show the placeholder text.
		if (!"".equals(userDetailInfo.getNick()) && userDetailInfo.getNick() != null) {
			nick_name.setText(userDetailInfo.getNick());
		} else {
			nick_name.setText("未设置别称");
		}
		gender_image = (ImageView) findViewById(R.id.gender_image);
		// Any sex value other than "0" or "1" leaves gender_image without a background.
		if ("0".equals(userDetailInfo.getSex())) { //如果用户的性别是0(男)
			gender_image.setBackgroundResource(R.drawable.my_level_boy);
		} else if ("1".equals(userDetailInfo.getSex())) {
			gender_image.setBackgroundResource(R.drawable.my_level_girl);
		}
		level = (TextView) findViewById(R.id.level);
		niubi = (TextView) findViewById(R.id.niubi);
		// The two counts are parsed as doubles, added, and rounded half-up to two places. For
		// example, "12.5" and "3.125" give 15.625, shown as 15.63, and "10" and "5" give 15.00.
		niubi.setText("牛币 : " + new BigDecimal(String.valueOf(Double.parseDouble(userDetailInfo.getBandrCount()) + Double.parseDouble(userDetailInfo.getBandrNum()))).setScale(2, BigDecimal.ROUND_HALF_UP));
		jingyan = (TextView) findViewById(R.id.jingyan);
		jingyan.setText("经验 : " + userDetailInfo.getExperience());
		person_back_button = (ImageButton) findViewById(R.id.person_back_button);
		person_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		level_niuqingnian = (ImageView) findViewById(R.id.level_niuqingnian);
		chenghao_image = (ImageView) findViewById(R.id.chenghao_image);
		level_text = (TextView) findViewById(R.id.level_text);
		exp_level = (ImageView) findViewById(R.id.exp_level);
		exp_level2 = (ImageView) findViewById(R.id.exp_level2);
	}
	
	private void initData() {
		// userDetailInfo comes only from this extra, and onCreate and onBackPressed read it
		// without a null check, so the caller must always supply it.
		userDetailInfo = (UserDetailInfo) this.getIntent().getSerializableExtra("userDetailInfo");
		String imei = Constance.getDeviceId(act);
		String url = "http://android.api.levelapp.example" + getString(R.string.my_level);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("imei", imei);
		map.put("userId", getIntent().getStringExtra("userId"));
		// Request id 0 is the id that success switches on to route this reply.
		ajaxPost(0, url, map , null);
	}
	
	/**
	 * 经验进度条
	 * @param nextLevelPercent
	 */
	private void levelImage(String nextLevelPercent) {
		
		// Values of 0 or less, or above 100, match no bucket and leave the bar images unchanged.
		double percent = Double.parseDouble(nextLevelPercent);
		// The server sends the percent on a 0-100 scale, as the buckets read it: "35" displays as "35.0%".
		level_text.setText(percent+"%");
		// Each bucket includes its upper bound, so 10 selects exp1 and 10.5 selects exp2.
		if (percent > 0 && percent <= 10) {
			exp_level.setBackgroundResource(R.drawable.exp1);
			exp_level2.setBackgroundResource(R.drawable.exp1);
		} else if (percent > 10 && percent <= 20) {
			exp_level.setBackgroundResource(R.drawable.exp2);
			exp_level2.setBackgroundResource(R.drawable.exp2);
		} else if (percent > 20 && percent <= 30) {
			exp_level.setBackgroundResource(R.drawable.exp3);
			exp_level2.setBackgroundResource(R.drawable.exp3);
		} else if (percent > 30 && percent <= 40) {
			exp_level.setBackgroundResource(R.drawable.exp4);
			exp_level2.setBackgroundResource(R.drawable.exp4);
		} else if (percent > 40 && percent <= 50) {
			exp_level.setBackgroundResource(R.drawable.exp5);
			exp_level2.setBackgroundResource(R.drawable.exp5);
		} else if (percent > 50 && percent <= 60) {
			exp_level.setBackgroundResource(R.drawable.exp6);
			exp_level2.setBackgroundResource(R.drawable.exp6);
		} else if (percent > 60 && percent <= 70) {
			exp_level.setBackgroundResource(R.drawable.exp7);
			exp_level2.setBackgroundResource(R.drawable.exp7);
		} else if (percent > 70 && percent <= 80) {
			exp_level.setBackgroundResource(R.drawable.exp8);
			exp_level2.setBackgroundResource(R.drawable.exp8);
		} else if (percent > 80 && percent <= 90) {
			exp_level.setBackgroundResource(R.drawable.exp9);
			exp_level2.setBackgroundResource(R.drawable.exp9);
		} else if (percent > 90 && percent <= 100) {
			exp_level.setBackgroundResource(R.drawable.exp10);
			exp_level2.setBackgroundResource(R.drawable.exp10);
		}
	}
	
	/**
	 * 称号
	 * @param chengHao
	 */
	private void chengHao(String chengHao) {
		// The grade is the level with every "LV" removed, so "LV35" gives 35, which selects
		// my_level_name4 and level_image4.
		int grade = Integer.parseInt(chengHao.replaceAll("LV", ""));
		if (grade == 0) {
			chenghao_image.setBackgroundResource(R.drawable.my_level_name1);
			level_niuqingnian.setBackgroundResource(R.drawable.level_image1);
		} else if (1 <= grade && grade <= 9) {
			chenghao_image.setBackgroundResource(R.drawable.my_level_name2);
			level_niuqingnian.setBackgroundResource(R.drawable.level_image2);
		} else if (10 <= grade && grade <= 29) {
			chenghao_image.setBackgroundResource(R.drawable.my_level_name3);
			level_niuqingnian.setBackgroundResource(R.drawable.level_image3);
		} else if (30 <= grade && grade <= 49) {
			chenghao_image.setBackgroundResource(R.drawable.my_level_name4);
			level_niuqingnian.setBackgroundResource(R.drawable.level_image4);
		} else if (50 <= grade && grade <= 69) {
			chenghao_image.setBackgroundResource(R.drawable.my_level_name5);
			level_niuqingnian.setBackgroundResource(R.drawable.level_image5);
		} else if (70 <= grade && grade <= 89) {
			chenghao_image.setBackgroundResource(R.drawable.my_level_name6);
			level_niuqingnian.setBackgroundResource(R.drawable.level_image6);
		} else if (90 <= grade && grade <= 109) {
			chenghao_image.setBackgroundResource(R.drawable.my_level_name7);
			level_niuqingnian.setBackgroundResource(R.drawable.level_image6);
		} else if (110 <= grade && grade <= 129) {
			chenghao_image.setBackgroundResource(R.drawable.my_level_name8);
			level_niuqingnian.setBackgroundResource(R.drawable.level_image6);
		} else if (130 <= grade && grade <= 149) {
			chenghao_image.setBackgroundResource(R.drawable.my_level_name9);
			level_niuqingnian.setBackgroundResource(R.drawable.level_image6);
		} else if (grade == 150) {
			chenghao_image.setBackgroundResource(R.drawable.my_level_name10);
			level_niuqingnian.setBackgroundResource(R.drawable.level_image6);
		}
	}
	
	@Override
	public void success(int ajaxId, String cbResponse) {
		switch (ajaxId) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(cbResponse);
				// Both fields are read before result is checked, so a reply without desc throws
				// JSONException and is only logged, even when result is "200".
				String result = jsonObject.getString("result");
				String desc = jsonObject.getString("desc");
				if(result.equals("200")||result=="200"){
					JSONObject jsons=jsonObject.getJSONObject("data");
					level_str = jsons.getString("level").toString().trim();
					nextLevelPercent = jsons.getString("nextLevelPercent").toString().trim();
					// The raw level string, such as "LV35", is shown as received. The same string
					// is then parsed by chengHao and drives the title images.
					level.setText(level_str);
					chengHao(level_str);
					levelImage(nextLevelPercent);
				}else{
					// On a non-200 result, desc is shown to the user and the level views keep
					// their layout defaults.
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		}
	}
	@Override
	public void onBackPressed() {
		Intent in = new Intent();
		in.setClass(this, PersonInfoActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing PersonInfoActivity in
		// the task, so going back does not stack a new copy on top of the old one.
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userDetailInfo", userDetailInfo);
		in.putExtras(bundle);
		// userId, mobile and PersonalDataFromFLag are passed through unchanged from the intent
		// that opened this screen, so the profile screen gets back the extras it forwarded.
		in.putExtra("userId", getIntent().getStringExtra("userId"));
		in.putExtra("mobile", getIntent().getStringExtra("mobile"));
		in.putExtra("PersonalDataFromFLag",getIntent().getStringExtra("PersonalDataFromFLag"));
		startActivity(in);
		// finish closes this screen after the profile screen is started, so it is not left on the
		// back stack.
		finish();
	}
}
