/*
 * Runs the login screen. Phone and password are prefilled from Constance and, for a logged-in user
 * who is not re-registering, from Constance.user. The login button checks that the phone is
 * non-empty and exactly 11 characters and that the password is non-empty. It then stores both
 * values in AppContext and posts them with the device id and a fixed channel id under ajaxId 0.
 * dataSuccess case 0 updates Constance, saves the credentials to the "oneKeyLogin" preferences and
 * opens LandingActivity with flags from the reply, then finishes. Case 2 fills the user profile
 * from a "customer" object and opens LandingActivity without finishing.
 */
package com.cn.qt.sll;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;
import com.cn.sc.util.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AjaxActivity implements View.OnClickListener, Handler.Callback {
	private EditText mpassword;
	private TextView mtitle;
	private ImageView mback;
	private ImageView textLeft;
	private TextView mtextright;
	private ToggleButton mcheckBox;
	
	/**
	 * The values last sent by the login button. dataSuccess copies these rather than re-reading
	 * the fields, so they must match the request.
	 */
	private String mobile = "";
	private String password = "";
	private boolean isStart = false;
	//是否重新注册
	private boolean newRegister=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Both extras default to false when the caller does not set them.
		isStart = getIntent().getBooleanExtra("isStart", false);
		newRegister = getIntent().getBooleanExtra("newRegister", false);
		initview();
		initdata();
	}

	private void initview() {
		// Prefill from the static Constance fields, which initdata may then overwrite.
		aq.id(R.id.login_phone).text(Constance.mobile);
		aq.id(R.id.login_pwd).text(Constance.password);
		 mpassword = (EditText) this.findViewById(R.id.login_pwd);

		mback = (ImageView) findViewById(R.id.back);
		// The back arrow is hidden and textLeft is shown in its place; clicking textLeft finishes
		// the screen.
		mback.setVisibility(View.GONE);
		textLeft = (ImageView) findViewById(R.id.textLeft);
		textLeft.setVisibility(View.VISIBLE);
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("耍流量");
		mtextright = (TextView) findViewById(R.id.textRight);
		mtextright.setVisibility(View.VISIBLE);
		mtextright.setText("注册");

		aq.id(R.id.textLeft).clicked(this);
		aq.id(R.id.textRight).clicked(this);
		aq.id(R.id.login_login).clicked(this);
		aq.id(R.id.login_findPwd).clicked(this);
		
		mcheckBox = (ToggleButton) findViewById(R.id.login_checkBox);
		// When checked, the password shows as plain text; when unchecked, it is masked again.
		mcheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mcheckBox.isChecked()){
					mpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	private void initdata() {
	   // With newRegister set, the stored user's credentials are skipped and the Constance prefill
	   // stays.
	   if (Constance.user.isLogin()&&!newRegister) {
		  aq.id(R.id.login_phone).text(Constance.user.getMobile());
		  aq.id(R.id.login_pwd).text(Constance.user.getPassword());
	    }

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		case R.id.textRight:
			Intent intent = new Intent(act, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_login:

			mobile = aq.id(R.id.login_phone).getEditText().getText().toString().trim();

			if (mobile == null || "".equals(mobile)) {
				Toast.makeText(act, "手机号码不能为空,请输入手机号码", Toast.LENGTH_LONG).show();
				return;
			} else {
				// Only the length is checked, so any 11 characters pass and a 10-character entry
				// is rejected.
				if (mobile.length() != 11) {
					Toast.makeText(act, "手机号码格式不正确,请输入手机号码", Toast.LENGTH_LONG).show();
					return;
				}
			}

			password = aq.id(R.id.login_pwd).getEditText().getText().toString().trim();
			if (password == null || "".equals(password)) {
				Toast.makeText(act, "密码不能为空,请输入密码", Toast.LENGTH_LONG).show();
				return;
			}
			// Stored before the request is sent, so these keys hold the attempt even if the login
			// fails.
			AppContext.getInstance().put("HomeCheck_mobile", mobile);
			AppContext.getInstance().put("HomeCheck_password", password);
			
			String imei = Constance.getDeviceId(act);

			String url = "http://android.api.sample.example" + getString(R.string.login_url);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("mobile", mobile);
			params.put("password", password);
			params.put("imei", imei);
			// The same fixed channel id is sent with every login.
			params.put("channelId", "FBD3906B-F7F0-4167-90C0-C1A485D96DCD");
			
			ajaxPost(0, url, params, null);

			break;
		case R.id.login_findPwd:
			Intent intentFindPwd = new Intent(act, FindPwdActivity.class);
			startActivity(intentFindPwd);
			break;
		}

	}

	@Override
	public boolean handleMessage(Message arg0) {
		// Returning false means no Message is handled here.
		return false;
	}

	@Override
	public void dataSuccess(int ajaxId, JSONObject data) {

		switch (ajaxId) {
		case 0:
			
			ToastTool.showShortMsg(act, "登录成功");
			String isSign="";
			String isCompleteGuide="";
			String userId="";
			String newerDataTask="";
			try {
				// Constance is updated before the reply is read. If a key such as "isSign" is
				// missing, get throws, the later strings stay "" and the preferences are not
				// written. LandingActivity still opens.
				Constance.user.setLogin(true);
				Constance.user.setMobile(mobile);
				Constance.user.setPassword(password);
				Constance.mobile = mobile;
				Constance.password = password;
				isSign = data.get("isSign").toString();
				isCompleteGuide = data.get("isCompleteGuide").toString();
				userId = data.get("userId").toString();
				Constance.user.setUserId(userId);
				newerDataTask = data.get("newerDataTask").toString();
				
				// MODE_PRIVATE keeps the file readable only by this app.
				SharedPreferences sharedPreferences = this.getSharedPreferences(  
		                "oneKeyLogin", Context.MODE_PRIVATE);//下面写私有数据就行了，不用全局的 
				
				Editor edit = sharedPreferences.edit(); //得到编辑器
				edit.putString("mobile", Constance.user.getMobile());
				edit.putString("pwd", Constance.user.getPassword());
				// commit writes synchronously before the screen switches.
				edit.commit();
				
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			Intent intent = new Intent(act, LandingActivity.class);
			intent.putExtra("isSign", isSign);
			intent.putExtra("isCompleteGuide", isCompleteGuide);
			intent.putExtra("userId", userId);
			intent.putExtra("newerDataTask", newerDataTask);
			intent.putExtra("mobile", mobile);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			finish();
			// The fade transition is applied again after finish so that the closing of this screen
			// fades too.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			break;
		case 2:
			try {
				// Each profile field is read from the "customer" object. head is prefixed with a
				// fixed image host; a missing key stops the copy at that field.
				JSONObject mdata = data.getJSONObject("customer");
				Constance.user.setLogin(true);
				Constance.user.setMobile(mdata.get("mobile").toString());
				Constance.user.setId(mdata.get("id").toString());
				Constance.user.setUserId(mdata.get("userId").toString());
				Constance.user.setBandrCount(mdata.get("bandrCount").toString());
				Constance.user.setHead("http://img.sample.example/" + mdata.get("head").toString());
				Constance.user.setNick(mdata.get("nick").toString());
				Constance.user.setSex(mdata.get("sex").toString());
				Constance.user.setAge(mdata.get("age").toString());
				Constance.user.setExperience(mdata.get("experience").toString());
				Constance.user.setBandrNum(mdata.get("bandrNum").toString());
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			// Unlike case 0, this screen stays on the back stack.
			Intent in = new Intent(act, LandingActivity.class);
			startActivity(in);

			break;
		}

	}

}
