/*
 * Shows a transfer-out form whose total and limit text both come from the "cardinal" intent extra,
 * posts the entered amount with type 1, and then returns to MyNiuLiuBaoActivity. onCreate calls
 * initData before the labels are filled. The confirm click sends request id 0 through ajaxPost,
 * and success handles that id. On a "200" result a dialog appears and a handler reopens the list
 * screen 3 seconds later; any other result shows the server's desc in a toast. Both that path and
 * the back button pass on userId and mobile from the starting intent.
 */
package com.cn.qt.sll;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 牛刘宝转出
 * @name:NiuLiuZhuanChuActivity
 */
public class NiuLiuZhuanChuActivity extends AjaxActivity {
	private TextView zhuanchu_niubi_total, tishi;
	private EditText zhuanchu_niubi;
	private ImageButton qiaobao_back_button,confirm_zhuanchu_button;
	/**
	 * cardinal holds the "cardinal" intent extra, shown as both the total and the limit; bandrUse
	 * is read from the shared AppContext in initData.
	 */
	private String cardinal,bandrUse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_niuliubao_zhuanchu);
		// Must run before the labels below are filled, since they read cardinal.
		initData();
		qiaobao_back_button = (ImageButton) findViewById(R.id.qiaobao_back_button);
		qiaobao_back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		confirm_zhuanchu_button = (ImageButton) findViewById(R.id.confirm_zhuanchu_button);
		confirm_zhuanchu_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击转出
				String imei = Constance.getDeviceId(act);
				// Same URL resource as the transfer-in screen; the type parameter, 1 here and 0
				// there, tells the server the direction.
				String url = "http://android.api.example" + getString(R.string.niuliubao_into_url);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put( "imei",imei);
				params.put( "userId",getIntent().getStringExtra("userId"));
				params.put( "type",1);
				// zhuanchu_niubi is assigned later in onCreate, but the listener reads it only
				// when clicked, after that assignment. The amount is sent as the trimmed text.
				params.put( "bandrNum",zhuanchu_niubi.getText().toString().trim());
				ajaxPost(0, url, params, null);
			}
		}); 
		zhuanchu_niubi_total = (TextView) findViewById(R.id.zhuanchu_niubi_total);
		tishi = (TextView) findViewById(R.id.tishi);
		zhuanchu_niubi_total.setText(cardinal);
		tishi.setText("本次最多可以转出" + cardinal + "牛");
		zhuanchu_niubi = (EditText) findViewById(R.id.zhuanchu_niubi);
	}

	private void initData() {
		cardinal = this.getIntent().getStringExtra("cardinal"); //总牛数
		bandrUse = (String) AppContext.getInstance().get( "bandrUse");
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, MyNiuLiuBaoActivity.class);
		// CLEAR_TOP removes screens stacked above an existing MyNiuLiuBaoActivity instead of
		// adding another one, and finish drops this screen too.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userId", this.getIntent().getStringExtra("userId"));
		intent.putExtra("mobile", this.getIntent().getStringExtra("mobile"));
		startActivity(intent);
		finish();
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			//转出
			try {
				JSONObject json = new JSONObject(result);
				final String code = json.getString("result");
				String desc = json.getString("desc");
				// Replies carry a string result code and a desc message; only "200" counts as
				// success.
				if(code.equals("200") || code == "200"){
					JSONObject data = json.getJSONObject("data");
					// Not cancelable, so the user cannot dismiss it before the delayed navigation
					// below.
					AlertDialog successDialog = new AlertDialog.Builder(this).setMessage("转出成功！").setCancelable(false).create();
					try {
						// Any exception from show is swallowed, so the return to the list screen
						// is still scheduled.
						successDialog.show();
					} catch (Exception e) {
					}
					// 稍后返回牛刘宝页面
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setClass(NiuLiuZhuanChuActivity.this, MyNiuLiuBaoActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("userId", NiuLiuZhuanChuActivity.this.getIntent().getStringExtra("userId"));
							intent.putExtra("mobile", NiuLiuZhuanChuActivity.this.getIntent().getStringExtra("mobile"));
							startActivity(intent);
							finish();
						}
					}, 3000);
				} else {
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e ){
				// A malformed or incomplete reply is only logged; the user sees no message.
				Logger.e("SLL", e.getMessage());
			}
			break;
		default:
			break;
		}
	}

}
