/*
 * Wallet screen: on creation it binds its buttons and then posts the device id, userId and mobile
 * to fetch the user's base data. The reply fills in the level text, the level icon and the
 * balance, rounded to two decimals. It also stores bandrCount, which the withdraw, top-up and coin
 * buttons forward, and caches bandrUse in AppContext. Each button opens another screen and passes
 * on the userId and mobile this screen received, with some also recording "qianbao" as the origin,
 * both as extras and in the shared AppContext. Back always returns to MyActivity, clearing the
 * screens above it.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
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

public class QianBaoActivity extends AjaxActivity {

	/**
	 * Each button is bound in findView to start its own screen.
	 */
	private ImageButton qiaobao_back_button,video_card_duihuan,tiqian,niuliu_bao,liuliangduihuang,account_pay_niubi
	,add_button_level,add_button_exp,shouzhi;
	private TextView level_text,niubi_text;
	/**
	 * These are set only by a successful reply. Until then bandrCount is null, so a button tapped
	 * earlier forwards null.
	 */
	private String level,levelIcon,bandrCount;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_qianbao);

        // Views are bound before the request is sent, so the text views exist when the reply
        // arrives.
        findView();
        initData();
    }

    private void initData(){
		// The device id is sent together with the ids from the launching intent.
		String imei = Constance.getDeviceId(act);
		String url = "http://api.host.example" + getString(R.string.index_baseMessage_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei",imei);
		params.put("userId", this.getIntent().getStringExtra("userId"));
		params.put("mobile", this.getIntent().getStringExtra("mobile"));
		// Request id 0 sends the reply to case 0 of success.
		ajaxPost(0, url, params, null);
    }
    
    private void findView() {
    	qiaobao_back_button = (ImageButton) findViewById(R.id.qiaobao_back_button);
    	qiaobao_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到主页面（个人信息界面）
				onBackPressed();
			}
		});
    	
    	video_card_duihuan = (ImageButton) findViewById(R.id.video_card_duihuan);
    	video_card_duihuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到视频兑换界面
				Intent intent = new Intent();
				intent.setClass(QianBaoActivity.this, VideoCardDuiHuanActivity.class);
				intent.putExtra("mobile", QianBaoActivity.this.getIntent().getStringExtra("mobile"));
				intent.putExtra("userId", QianBaoActivity.this.getIntent().getStringExtra("userId"));
				// Records this wallet screen as the origin, using the value "qianbao".
				intent.putExtra("VideoCardFromFlag", "qianbao");
				startActivity(intent);
			}
		});
    	//提现
    	tiqian = (ImageButton) findViewById(R.id.tiqian);
    	tiqian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到提现界面
				Intent intent = new Intent();
				intent.setClass(QianBaoActivity.this, ExtractionActivity.class);
				intent.putExtra("userId", QianBaoActivity.this.getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", QianBaoActivity.this.getIntent().getStringExtra("mobile"));
				
				// Passes the raw balance string from the server, not the rounded text shown on
				// screen.
				intent.putExtra("bandrCount", bandrCount);
				
				startActivity(intent);
				
			}
		});
    	//牛流包
    	niuliu_bao = (ImageButton) findViewById(R.id.niuliu_bao);
    	niuliu_bao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到牛流包界面
				Intent intent = new Intent();
				intent.setClass(QianBaoActivity.this, MyNiuLiuBaoActivity.class);
				intent.putExtra("userId", QianBaoActivity.this.getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", QianBaoActivity.this.getIntent().getStringExtra("mobile"));
				startActivity(intent);
			}
		});
    	//流量兑换  
    	liuliangduihuang = (ImageButton) findViewById(R.id.liuliangduihuang);
    	liuliangduihuang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到流量兑换界面
				Intent intent = new Intent();
				intent.setClass(QianBaoActivity.this, MyLiuLiangDuiHuangActivity.class);
				intent.putExtra("userId", QianBaoActivity.this.getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", QianBaoActivity.this.getIntent().getStringExtra("mobile"));
				intent.putExtra("DuiLiuLiangFromFlag", "qianbao");
				startActivity(intent);
			}
		});
    	//牛币账户充值
    	account_pay_niubi = (ImageButton) findViewById(R.id.account_pay_niubi);
    	account_pay_niubi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到牛币账户充值界面
				
				AppContext.getInstance().put("FromFlag", "qianbao");

				Intent intent = new Intent();
				intent.setClass(QianBaoActivity.this, MyNiuBiPay.class);
				intent.putExtra("userId", QianBaoActivity.this.getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", QianBaoActivity.this.getIntent().getStringExtra("mobile"));
				intent.putExtra("bandrCount", bandrCount);
				startActivity(intent);
			}
		});
    	
    	add_button_level = (ImageButton) findViewById(R.id.add_button_level);
    	add_button_level.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到经验值界面
				AppContext.getInstance().put("QuestionFromFlag", "qianbao");
				Intent intent =new Intent();
				intent.setClass(QianBaoActivity.this,ExpActivity.class);
				intent.putExtra("userId", QianBaoActivity.this.getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", QianBaoActivity.this.getIntent().getStringExtra("mobile"));
				intent.putExtra("QuestionFromFlag", "qianbao");
				intent.putExtra("DuiLiuLiangFromFlag", "qianbao");
				intent.putExtra("VideoCardFromFlag", "qianbao");
				intent.putExtra("VideoFromFlag", "qianbao");
				startActivity(intent);
			}
		});
    	add_button_exp = (ImageButton) findViewById(R.id.add_button_exp);
    	add_button_exp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到牛币界面
				AppContext.getInstance().put("QuestionFromFlag", "qianbao");
				
				AppContext.getInstance().put("FromFlag", "qianbao");
				
				Intent intent =new Intent();
				intent.setClass(QianBaoActivity.this,NiuBiActivity.class);
				intent.putExtra("userId", QianBaoActivity.this.getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", QianBaoActivity.this.getIntent().getStringExtra("mobile"));
				intent.putExtra("bandrCount", bandrCount);
				intent.putExtra("NiCaiFromFlag","qianbao");
				intent.putExtra("QuestionFromFlag", "qianbao");
				intent.putExtra("VideoFromFlag", "qianbao");
				startActivity(intent);
			}
		});
    	
    	//收支
    	
    	shouzhi = (ImageButton) findViewById(R.id.shouzhi);
    	shouzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到收支界面
				Intent intent =new Intent();
				intent.setClass(QianBaoActivity.this,ShouZhiActivity.class);
				intent.putExtra("userId", QianBaoActivity.this.getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", QianBaoActivity.this.getIntent().getStringExtra("mobile"));
				startActivity(intent);
			}
		});
    	
    	// These text views stay empty until success fills them.
    	level_text = (TextView)findViewById(R.id.level_text);
    	niubi_text = (TextView)findViewById(R.id.niubi_text);
	}

    @Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this,MyActivity.class);
		// CLEAR_TOP brings an existing MyActivity forward and removes the screens above it, then
		// this screen finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userId", this.getIntent().getStringExtra("userId"));
		intent.putExtra("mobile", this.getIntent().getStringExtra("mobile"));
		startActivity(intent);
		finish();
	}
    
	@Override
	public void success(int ajaxId,String result) {
		JSONObject json;
		switch (ajaxId) {
		case 0:
			try {
				json = new JSONObject(result);
				String resultSta = json.getString("result");
				String desc = json.getString("desc");
				// The reply must contain a "data" object even when it reports an error. Without it
				// a JSONException is thrown here, the error is only logged, and the desc toast is
				// not shown.
				JSONObject json_data = json.getJSONObject("data");
				if(resultSta.equals("200") || resultSta == "200"){
					level = json_data.get("level").toString();
					bandrCount = json_data.get("bandrCount").toString();
					levelIcon = json_data.get("levelIcon").toString();
					// An empty icon path falls back to the bundled level_icon1 drawable.
					if(!"".equals(levelIcon) && levelIcon != null){
						// The trimmed icon path is joined to the image host, and aq loads it into
						// level_icon1.
						aq.id(R.id.level_icon1).image("http://img.host.example/" + levelIcon.toString().trim());
					}else{
						aq.id(R.id.level_icon1).image(R.drawable.level_icon1);
					}
					
					level_text.setText(level);
					// bandrCount must be a decimal string. HALF_UP rounding turns "12.345" into
					// "12.35", and "7" is shown as "7.00".
					BigDecimal bigBandrCount = new BigDecimal(bandrCount);
					niubi_text.setText(String.valueOf(bigBandrCount.setScale(2, BigDecimal.ROUND_HALF_UP)));
					
					// bandrUse is cached as a string in the shared AppContext for use by other
					// screens.
					AppContext.getInstance().put("bandrUse", json_data.get("bandrUse").toString());
				}else{
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// A malformed reply is only logged, so the level and balance stay blank.
				Logger.e("SLL",e.getMessage());
			}
			break;
		default:
			break;
		}
	}
}
