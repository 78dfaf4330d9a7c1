/*
 * First step of sign-up: the user enters a mobile number, a password and the text of an image
 * captcha, and moves on to ReceiveActivity once the server has sent an SMS code. The captcha image
 * is fetched with ajaxPost id 3 on start and on every tap of val_change. Pressing register
 * validates the input locally and then chains requests: id 1 checks the mobile, a 200 reply makes
 * success() send id 4 to request the SMS code with the captcha text, and a 200 reply to that
 * passes mobile, captcha text and password on. The agreement checkbox drives flag, which gates the
 * chain.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AjaxActivity implements
		View.OnClickListener {
	private ImageView mback, mtextLeft;
	private TextView mtitle, val_change;
	private EditText register_phone,register_passcode,val_code;
	/**
	 * Eye toggle that switches the password field between masked and plain text.
	 */
	private ToggleButton mcheckBox;
	public boolean  flag=true ;//协议空判断

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// 初始化标题
		mback = (ImageView) findViewById(R.id.back);
		mback.setVisibility(View.GONE);
		mtextLeft = (ImageView) findViewById(R.id.textLeft);
		mtextLeft.setVisibility(View.VISIBLE);
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("耍流量注册");
		initview();
		// Loads the first captcha image at once so the user can type its text before registering.
		initValImg();
	}
	//获取验证码图片
	public void initValImg() {
		String imei = Constance.getDeviceId(act);
		String url = "http://android.api.example"+getString(R.string.random_num_url);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("imei", imei);
		// The reply is handled in success() case 3, which shows the image found at data.url.
		ajaxPost(3, url, param, null);
	}

	private void initview() {
		register_phone = (EditText) findViewById(R.id.register_phone);
		//获取手机号码
		if (!"".equals(getIntent().getStringExtra("isNull")) && getIntent().getStringExtra("isNull") !=null) {
			register_phone.setText(getIntent().getStringExtra("isNull")+"");
		}
		aq.id(R.id.textLeft).clicked(this);
		aq.id(R.id.register_reg).clicked(this);
		aq.id(R.id.register_agreement).clicked(this);
		CheckBox agreement=(CheckBox) findViewById(R.id.register_read);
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
		// 密码框
		register_passcode = (EditText) findViewById(R.id.register_passcode);
		//点击小眼睛显示密码
		mcheckBox = (ToggleButton) findViewById(R.id.login_checkBox);
		// A click listener works here because the toggle has already flipped its checked state
		// when the click is delivered.
		mcheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mcheckBox.isChecked()) {
					// HideReturnsTransformationMethod shows the password as plain text; the else
					// branch masks it again.
					register_passcode.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					register_passcode.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		register_passcode = (EditText) findViewById(R.id.register_passcode);
		//验证码
		val_code = (EditText) findViewById(R.id.val_code);
		//点击加载验证码
		val_change = (TextView) findViewById(R.id.val_change);
		// Tapping refreshes the captcha with the same id-3 request that initValImg sends.
		val_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				String imei = Constance.getDeviceId(act);
				String url = "http://android.api.example"+getString(R.string.random_num_url);
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("imei", imei);
				ajaxPost(3, url, param, null);
			}
		});
	}
	

	/**
	 * Checks the mobile with request id 1 each time the phone field loses focus, and the reply
	 * then follows the same chain as the register button.
	 */
	private void initdata() {
		register_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String mobile = aq.id(R.id.register_phone).getEditText().getText().toString().trim();
					String phoneurl = "http://android.api.example"+getString(R.string.checkMobile_url);
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("mobile", mobile);
					ajaxPost(1, phoneurl, param, null);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.register_agreement:
			intent=new Intent(act, RegisterAgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.register_reg:
			// Checks run in order and stop at the first failure, each with its own toast:
			// non-empty mobile of exactly 11 characters, non-empty password of 6 to 16 characters,
			// agreement flag, then non-empty captcha text. A 5-character password, for example,
			// fails at the length check even with the agreement accepted.
			String mobile = aq.id(R.id.register_phone).getEditText().getText().toString().trim();
			if (mobile!=null && !"".equals(mobile)) {
				if (mobile.length() == 11 ) {
					String password = register_passcode.getText().toString().trim();
					if (!"".equals(password) && password!=null) {
						if (password.length() <= 16 && password.length() >= 6) {
							if (flag==true) {
								if (!"".equals(val_code.getText().toString().trim()) && val_code.getText().toString().trim()!=null) {
									//发送验证码编辑框数据不能为空的判断
									String phoneurl = "http://android.api.example"+getString(R.string.checkMobile_url);
									Map<String, Object> param = new HashMap<String, Object>();
									param.put("mobile", mobile);
									// Only the mobile is sent here; the captcha text is read again
									// when success() builds the id-4 request.
									ajaxPost(1, phoneurl, param, null);
								}else {
									Toast.makeText(act, "验证码为空，请输入验证", Toast.LENGTH_LONG).show();
								}
								
							}else {
								Toast.makeText(act, "同意协议才能注册", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(act, "密码输入不正确，请重新输入", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(act, "密码为空，请输入密码", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(act, "手机号码输入不正确，请重新输入", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(act, "手机号码为空，请输入手机号码", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.textLeft:
			finish();
			break;
		}
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 1:
			try {
				JSONObject entity = new JSONObject(result);
				String desc = entity.getString("desc");
				String resultValue = entity.getString("result");
		        
				// The number is read from the field again, so an edit made while the request was
				// pending is the number that gets the SMS.
				String mobile = aq.id(R.id.register_phone).getEditText().getText().toString().trim();
				// On 200 the mobile passed the check and the SMS code is requested with the
				// current captcha text; otherwise the server's desc is shown and the chain stops.
				if(resultValue=="200" || resultValue.equals("200")){
					
					String imei=Constance.getDeviceId(act);
					String phoneurl = "http://android.api.example"+getString(R.string.check_code_send_url);
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("mobile", mobile);
					param.put("imei",imei);
					param.put("randomnum", val_code.getText().toString().trim());
					ajaxPost(4, phoneurl, param, null);
				}else{
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		case 3:
			try {
				JSONObject entity = new JSONObject(result);
				String resultValue = entity.getString("result");
				String desc = entity.getString("desc");
				if(resultValue.equals("200") || resultValue=="200"){
					JSONObject figure =entity.getJSONObject("data");
					// The image URL is taken from data and loaded into val_img through aq.
					aq.id(R.id.val_img).image(figure.get("url").toString().trim());
				}else{
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		case 4:
			try {
				JSONObject entity = new JSONObject(result);
				String resultValue = entity.getString("result");
				String desc = entity.getString("desc");
				String mobile = aq.id(R.id.register_phone).getEditText().getText().toString().trim();
				if(resultValue.equals("200") || resultValue=="200"){
					// On 200 the three values go to ReceiveActivity under mobile, val_code and
					// register_passcode, and this screen finishes; ReceiveActivity sends the user
					// back here with the number in isNull when a later step fails.
					Intent intent = new Intent(act, ReceiveActivity.class);
					intent.putExtra("mobile", mobile);
					intent.putExtra("val_code", val_code.getText().toString().trim());
					intent.putExtra("register_passcode", register_passcode.getText().toString().trim());
					startActivity(intent);
					finish();
				}else{
					// When desc is the server's message that a code was already sent, a new
					// captcha image is loaded before the message is shown, so the next attempt
					// needs fresh captcha text.
					if (desc == "亲,验证码已经发送了.请不要着急" || desc.equals("亲,验证码已经发送了.请不要着急")) {
						
						initValImg();
						
					}
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
					
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		}
	}

}
