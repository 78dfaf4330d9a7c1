/*
 * Resets a forgotten password in two server calls. Request id 0 sends an SMS code to an
 * 11-character phone number, and request id 1 submits phone, code and new password. Both calls
 * carry the device id from Constance, and success dispatches on the same ids. TimeCount locks the
 * send-code button while it counts down. A "200" result toasts success, and for the reset it also
 * closes the screen; otherwise the server's desc is shown.
 */
package com.cn.qt.sll;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;
import com.cn.sc.util.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：手机号 + 短信验证码 + 新密码
 */
public class FindPwdActivity extends AjaxActivity {

	private ImageView mback;
	private TextView mtitle;
	private EditText findpwd_phone;
	private EditText findpwd_code;
	private EditText findpwd_password;
	private Button findpwd_send_code;
	private Button findpwd_submit;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		// The timer is created before initView because the send-code listener starts it. 60000 ms
		// with 1000 ms ticks gives a one-minute countdown updated once per second.
		time = new TimeCount(60000, 1000);
		initView();
	}

	private void initView() {
		mback = (ImageView) findViewById(R.id.back);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("找回密码");

		findpwd_phone = (EditText) findViewById(R.id.findpwd_phone);
		findpwd_code = (EditText) findViewById(R.id.findpwd_code);
		findpwd_password = (EditText) findViewById(R.id.findpwd_password);

		// 获取验证码
		findpwd_send_code = (Button) findViewById(R.id.findpwd_send_code);
		findpwd_send_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobile = findpwd_phone.getText().toString().trim();
				// The only check is a length of exactly 11. The timer starts before the request is
				// posted, so the button stays locked for the countdown whatever the server
				// answers.
				if (mobile.length() != 11) {
					ToastTool.showLongMsg(act, "输入电话号码有误,请重新输入!");
				} else {
					time.start();
					String imei = Constance.getDeviceId(act);
					String url = "http://android.api.example" + getString(R.string.check_code_send_url);
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("mobile", mobile);
					param.put("imei", imei);
					ajaxPost(0, url, param, null);
				}
			}
		});

		// 提交新密码
		findpwd_submit = (Button) findViewById(R.id.findpwd_submit);
		findpwd_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobile = findpwd_phone.getText().toString().trim();
				String code = findpwd_code.getText().toString().trim();
				String password = findpwd_password.getText().toString().trim();
				// Checks run in order and stop at the first failure, so only one toast appears; an
				// empty phone gets its own message before the length check.
				if ("".equals(mobile)) {
					Toast.makeText(act, "手机号码不能为空,请输入手机号码", Toast.LENGTH_LONG).show();
					return;
				}
				if (mobile.length() != 11) {
					Toast.makeText(act, "手机号码格式不正确,请输入手机号码", Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(code)) {
					Toast.makeText(act, "验证码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(password)) {
					Toast.makeText(act, "密码为空，请输入密码", Toast.LENGTH_LONG).show();
					return;
				}
				// Length is measured after trim, and 6 to 16 characters inclusive are accepted, so
				// 5 or 17 is refused.
				if (password.length() < 6 || password.length() > 16) {
					Toast.makeText(act, "密码输入不正确，请重新输入", Toast.LENGTH_LONG).show();
					return;
				}
				String imei = Constance.getDeviceId(act);
				String url = "http://android.api.example" + getString(R.string.find_pwd_url);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("mobile", mobile);
				params.put("code", code);
				params.put("password", password);
				params.put("imei", imei);
				ajaxPost(1, url, params, null);
			}
		});
	}

	/** 验证码倒计时 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			findpwd_send_code.setClickable(true);
			findpwd_send_code.setText("点击重新验证");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick disables the button and onFinish enables it again with a retry label.
			// millisUntilFinished / 1000 is integer division, so 5400 ms shows as 5.
			findpwd_send_code.setClickable(false);
			findpwd_send_code.setText(millisUntilFinished / 1000 + "秒重新发送");
		}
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
				// getString throws when desc or result is missing, so such a reply is only logged
				// and no toast appears.
				if (code.equals("200") || code == "200") {
					ToastTool.showLongMsg(act, "获取验证码成功,请留意短信");
				} else {
					ToastTool.showLongMsg(act, desc);
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		case 1:
			// 重置密码
			try {
				JSONObject json = new JSONObject(result);
				String desc = json.getString("desc");
				String code = json.getString("result");
				if (code.equals("200") || code == "200") {
					ToastTool.showLongMsg(act, "密码修改成功，请重新登录");
					// The screen closes only after a successful reset and returns to whichever
					// screen opened it.
					finish();
				} else {
					ToastTool.showLongMsg(act, desc);
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		}
	}
}
