/*
 * Second step of sign-up: takes the mobile number, image-captcha text and password that
 * RegisterActivity passed as extras, shows the number, starts a 60-second resend countdown and
 * lets the user submit the SMS code. Requests go through ajaxPost with an id that success()
 * switches on: id 0 resends the SMS code and id 2 submits the registration. A result other than
 * 200 on either one sends the user back to RegisterActivity with the number filled in. A
 * successful registration fills Constance.user, saves mobile and password to the oneKeyLogin
 * preferences and opens LandingActivity, while flag, driven by the agreement checkbox, gates
 * submission.
 */
package com.cn.qt.sll;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveActivity extends AjaxActivity implements View.OnClickListener{
	/**
	 * Countdown that keeps the resend control disabled; started in initdata and again after each
	 * resend, cancelled in onDestroy.
	 */
	private TimeCount time;
	private ImageView mback,mImageLeft;
	private TextView mtitle;
	private String mobile ="";
	/**
	 * Captcha text typed on the previous screen; sent again as randomnum whenever the SMS code is
	 * resent.
	 */
	private String val_code="";
	private String password = "";
	private String userId;
	/**
	 * Mirrors the agreement checkbox; it starts true, so submission is allowed until the box is
	 * unchecked.
	 */
	public boolean flag=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive);
		// 60000 ms in total with 1000 ms ticks, so the resend label counts down from about 60
		// seconds to 0.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		//初始化标题
		mback=(ImageView) findViewById(R.id.back);
		mback.setVisibility(View.GONE);
		mImageLeft = (ImageView) findViewById(R.id.textLeft);
		mImageLeft.setVisibility(View.VISIBLE);
		mtitle=(TextView) findViewById(R.id.title);
		mtitle.setText("赚流大师注册");
		// These extras are written by RegisterActivity once the server has accepted the SMS-code
		// request.
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		val_code = intent.getStringExtra("val_code");
		password = intent.getStringExtra("register_passcode");
		initview();
		initdata();
		
	}
	private void initdata() {
		aq.id(R.id.confirmation_register_phone).text(mobile+"");
		// The first countdown starts at once, because the previous screen has just triggered an
		// SMS.
		time.start();
	}
	/*提交验证码完成注册*/
	private void ajaxGetPwd(){
		String code = aq.id(R.id.confirmation_register_code).getEditText().getText().toString().trim();
		String imei = Constance.getDeviceId(act);
		// The request combines the values passed from the previous screen with the typed code; its
		// reply arrives in success() under id 2.
		String url = "http://android.api.example"+getString(R.string.register_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("imei", imei);
		params.put("password", password);
		params.put("channelId", "CHANNEL_ID_PLACEHOLDER");
		params.put("code", code);
		ajaxPost(2, url, params, null);
	}
	private void initview() {
	
		aq.id(R.id.confirmation_register_btn).clicked(this);
		aq.id(R.id.confirmation_register_time).clicked(this);
		aq.id(R.id.textLeft).clicked(this);
		aq.id(R.id.receive_agreement).clicked(this);
		CheckBox agreement=(CheckBox) findViewById(R.id.receive_read);
		agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked==true) {
					flag=true;
				}else {
					flag=false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		String imei = Constance.getDeviceId(act);
		switch (v.getId()) {
		case R.id.confirmation_register_btn://注册
			// Submission needs both the agreement flag and a non-empty trimmed code; ajaxGetPwd
			// then reads the code field again itself.
			if (flag==true) {
				String code = aq.id(R.id.confirmation_register_code).getEditText().getText().toString().trim();
				if( code=="" || code.equals("")){
					Toast.makeText(act, "验证码不能为空", Toast.LENGTH_LONG).show();
				}else{
					ajaxGetPwd();
				}
			}else {
				Toast.makeText(act, "同意协议才能注册", Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.confirmation_register_time://重新发送验证码
			// Resending reuses the captcha text from the previous screen; the reply arrives in
			// success() case 0.
			String url = "http://android.api.example"+getString(R.string.check_code_send_url);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("mobile", mobile);
			param.put("randomnum", val_code);
			param.put("imei", imei);
			ajaxPost(0, url, param, null);
			// Restarting the timer disables the resend control for another 60 seconds right away,
			// before the reply comes back.
			time.start();
			break;
		case R.id.textLeft:
			intent = new Intent(act, RegisterActivity.class);
			// CLEAR_TOP plus the isNull extra return to the registration form with the number
			// prefilled, and finish() drops this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isNull", mobile);
			startActivity(intent);
			finish();
			break;
		case R.id.receive_agreement://注册协议
			intent=new Intent(act, RegisterAgreementActivity.class);
			startActivity(intent);
			
				break;
		}
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			try {
				// Any result other than the string 200 counts as failure: the server's desc is
				// shown and the user is sent back to the registration form.
				JSONObject data = new JSONObject(result);
				String desc = data.getString("desc");
				String code =data.getString("result");
				if(code!="200" && !code.equals("200")){
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
					Intent intent = new Intent(act, RegisterActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("isNull", mobile);
					startActivity(intent);
					finish();
					return;
				}
				// On success only the server's message is shown, since the countdown was already
				// restarted in onClick.
				Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		case 2:
			try {
				JSONObject data = new JSONObject(result);
				String desc = data.getString("desc");
				String code =data.getString("result");
				JSONObject userData = data.optJSONObject("data");
				if(code!="200" && !code.equals("200")){
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
					Intent intent = new Intent(act, RegisterActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("isNull", mobile);
					startActivity(intent);
					finish();
					return;
				}
				// Fills the shared user object from the data block, then also keeps mobile and
				// password in the static Constance fields.
				Constance.user.setLogin(true);
				Constance.user.setMobile(mobile);
				Constance.user.setPassword(password);
				Constance.user.setUserId(userData.get("userId").toString());
				Constance.user.setBandrCount(userData.get("bandrCount").toString());
				// Only the head value gets the image host prepended; the other fields are stored
				// as the server sent them.
				Constance.user.setHead("http://img.example/"+userData.get("head").toString());
				Constance.user.setNick(userData.get("nick").toString());
				Constance.user.setSex(userData.get("sex").toString());
				Constance.user.setAge(userData.get("age").toString());
				Constance.user.setExperience(userData.get("experience").toString());
				Constance.user.setBandrNum(userData.get("bandrNum").toString());
				Constance.mobile = mobile;
				Constance.password = password;
				Toast.makeText(act, "注册成功", Toast.LENGTH_SHORT).show();
				// Stores the credentials under the keys mobile and pwd in the private oneKeyLogin
				// preferences; commit writes them synchronously before the screen moves on.
				SharedPreferences share = getSharedPreferences("oneKeyLogin", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				editor.putString("mobile", Constance.user.getMobile());
				editor.putString("pwd", Constance.user.getPassword());
				editor.commit();
				Intent intent = new Intent(act, LandingActivity.class);
				intent.putExtra("userId", userData.get("userId").toString());
				intent.putExtra("mobile", mobile);
				
				intent.putExtra("newerDataTask", "Yes");
				intent.putExtra("isSign", "N");
				startActivity(intent);
				finish();
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks, which would otherwise keep updating views of a destroyed
		// activity.
		time.cancel();
		super.onDestroy();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * When the countdown ends, the resend control becomes clickable again and shows its retry
		 * label.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			aq.id(R.id.confirmation_register_time).text("点击\n重新验证");
			aq.id(R.id.confirmation_register_time).clickable(true);
		}

		/**
		 * Each tick keeps the control disabled and shows whole seconds left; 59400 ms, for
		 * example, shows 59.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			aq.id(R.id.confirmation_register_time).clickable(false);
			aq.id(R.id.confirmation_register_time).text(millisUntilFinished / 1000 + "秒\n重新发送");
		}

	}
}
