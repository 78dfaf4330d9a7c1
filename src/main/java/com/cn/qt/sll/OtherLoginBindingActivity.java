/*
 * Binds a phone number to an account after a third-party login, using three server calls in
 * sequence. The code button checks for an 11-character number, starts a 60-second countdown and
 * requests an SMS code (id 0). The login button sends the number, the entered code and
 * Constance.user's userId for checking (id 1), and a "200" reply triggers bandLogin (id 2) with
 * the number kept in moblie and Constance.loginType. A "200" from that last call copies the
 * returned profile into Constance.user and closes the screen, while onDestroy cancels the
 * countdown held in time.
 */
package com.cn.qt.sll;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.qt.sll.common.Constance;
import com.cn.sc.activity.AjaxActivity;
import com.cn.sc.util.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录绑定手机
 */
public class OtherLoginBindingActivity extends AjaxActivity {
	/**
	 * The number is saved at submit time and reused by bandLogin, so the bound number is the one
	 * sent for checking even if the field is edited while the check runs.
	 */
	private  String moblie;
	private CountDownTimer time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otherlogin_bd);
		initView();
	}

	private void initView() {
		ImageView mcancel = (ImageView) findViewById(R.id.zltab_login_back_activity);
		mcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Declared as a local class so its callbacks can reach the activity's findViewById; it
		// keeps the code button unclickable while counting.
		class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,
															// 和计时的时间间隔
			}

			@Override
			public void onFinish() {// 计时完毕时触发
				Button code_btn = (Button) findViewById(R.id.other_login_time_activity);
				code_btn.setClickable(true);
				code_btn.setText("点击重新验证");
			}

			@Override
			public void onTick(long millisUntilFinished) {// 计时过程显示
				Button code_btn = (Button) findViewById(R.id.other_login_time_activity);
				code_btn.setClickable(false);
				// Integer division truncates, so 59400 ms left shows as 59.
				code_btn.setText(millisUntilFinished / 1000 + "秒重新发送");
			}
		}

		time = new TimeCount(60000, 1000);
		Button code = (Button) findViewById(R.id.other_login_time_activity);
		code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText other_editText = (EditText) findViewById(R.id.other_editText_activity);
				String mobile = other_editText.getText().toString().trim();
				// Only the length of the trimmed text is checked: it must be exactly 11
				// characters.
				if (mobile.length() != 11) {
					ToastTool.showLongMsg(act, "输入电话号码有误,请重新输入!");
				} else {
					// The countdown starts before the request is sent and does not wait for the
					// reply.
					time.start();
					String imei = Constance.getDeviceId(act);
					String url = "http://android.api.example"
							+ getString(R.string.check_code_send_url);
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("mobile", mobile);
					param.put("imei", imei);

					ajaxPost(0, url, param, null);
				}

			}
		});
		Button login =(Button) findViewById(R.id.other_login_activity);
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String imei = Constance.getDeviceId(act);
				EditText other_editText = (EditText) findViewById(R.id.other_editText_activity);
				EditText other_code = (EditText) findViewById(R.id.other_code_activity);
				String otherCode = other_code.getText().toString().trim();
				String mobile = other_editText.getText().toString().trim();
				moblie=mobile;
				// This path only rejects empty input and does not repeat the length check.
				if (mobile == null || mobile.equals("")) {
					Toast.makeText(act, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (otherCode == null || otherCode.equals("")) {
						Toast.makeText(act, "验证码不能为空", Toast.LENGTH_SHORT).show();
					} else {
						String url="http://android.api.example"+getString(R.string.check_code_confirm_url);
						Map<String, Object> param = new HashMap<String, Object>();
						param.put("mobile", mobile);
						param.put("imei", imei);
						// Sends getUserId here, while bandLogin sends getId.
						param.put("userId",Constance.user.getUserId());
						param.put("code",otherCode);
						ajaxPost(1, url, param, null);
					}
				}
			}
		});
	}
	
	/**
	 * 绑定手机号
	 */
	private void bandLogin(){
		String imei=Constance.getDeviceId(act);
		String url="http://android.api.example"+getString(R.string.other_login);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", moblie);
		param.put("imei", imei);
		param.put("type", Constance.loginType);
		param.put("userId",Constance.user.getId());
		ajaxPost(2, url, param, null);
	}
	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			// 发送验证码
			try {
				JSONObject json = new JSONObject(result);
				String desc = json.getString("desc");
				String code = json.getString("result");
				if (code.equals("200") || code == "200") {
					ToastTool.showLongMsg(act, "获取验证码成功,请留意短信");
				} else {
					ToastTool.showLongMsg(act, desc);
					// A failed send closes the whole screen, and onDestroy then cancels the
					// running countdown.
					finish();
				}
			} catch (JSONException e) {
					e.printStackTrace();
		          }
		
			break;

		case 1:
			// 校验验证码
			try {
				JSONObject checkNum = new JSONObject(result);
				String desc = checkNum.getString("desc");
				String code = checkNum.getString("result");
				if (code.equals("200") || code == "200") {
					ToastTool.showLongMsg(act,"验证码校验成功！");
					// Only a verified code leads to the binding call.
					bandLogin();
				} else {
					ToastTool.showLongMsg(act, desc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		case 2:
			try {
				JSONObject login = new  JSONObject(result);
				String desc=login.getString("desc");
				String code =login.getString("result");
				// optJSONObject returns null instead of throwing when data is absent or is not an
				// object.
				JSONObject data =login.optJSONObject("data");
				if(code.equals("200") || code == "200") {
					Constance.user.setLogin(true);
					// Each get throws JSONException for a missing key, which is caught below;
					// setters already applied stay applied, and the screen stays open.
					Constance.user.setMobile(data.get("mobile").toString());//手机号码
					Constance.user.setUserId(data.get("userId").toString());
					Constance.user.setBandrCount(data.get("bandrCount").toString());
					// The head value is stored as a path appended to a fixed image host.
					Constance.user.setHead("http://img.example/"+data.get("head").toString());//图像:
					Constance.user.setNick(data.get("nick").toString());//昵称
					Constance.user.setSex(data.get("sex").toString());
					Constance.user.setAge(data.get("age").toString());
					Constance.user.setExperience(data.get("experience").toString());
					Constance.user.setBandrNum(data.get("bandrNum").toString());
					ToastTool.showLongMsg(act, "绑定成功");
					finish();
					
				} else {
					ToastTool.showLongMsg(act, desc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from updating the button once the screen is being
		// destroyed.
		time.cancel();
		super.onDestroy();
	}
}
