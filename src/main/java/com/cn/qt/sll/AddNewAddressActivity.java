/*
 * Shows a form that creates or edits a delivery address. When started with an AddressInfoBean
 * extra, the fields are prefilled and its id is kept so the submit sends it; without the extra, id
 * stays "" and the request leaves id out. Finish trims the four fields, validates them with
 * isFilled and posts them with ajax id 0. success then parses the reply, and on result "200" it
 * opens MyAddressActivity with the same userDetailInfo, userId and mobile extras that
 * onBackPressed forwards.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.bean.AddressInfoBean;
import com.cn.qt.sll.bean.UserDetailInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewAddressActivity extends AjaxActivity{
	private ImageButton moren_button;
	private TextView finish_button;
	private String name;
	private String phone_number;
	private String postcode;
	private String detailinfo;
	private EditText your_name;
	private EditText your_phone_number;
	private EditText your_postcode;
	private EditText your_detailinfo;
	private ImageButton person_back_button;
	/**
	 * Stays "" for a new address. It only becomes non-empty from an AddressInfoBean passed in the
	 * intent.
	 */
	private String id = "";
	private AddressInfoBean addressInfoBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo_add_new_address);
		// getSerializableExtra returns null when the extra is absent, and the form then starts
		// empty.
		addressInfoBean = (AddressInfoBean) getIntent().getSerializableExtra("addressInfoBean");
		your_name = (EditText) findViewById(R.id.your_name);
        your_phone_number = (EditText) findViewById(R.id.your_phone_number);
        your_postcode = (EditText) findViewById(R.id.your_postcode);
        your_detailinfo = (EditText) findViewById(R.id.your_detailinfo);
        if(addressInfoBean !=null){
        	your_name.setText(addressInfoBean.getName());
        	your_phone_number.setText(addressInfoBean.getMobile());
        	your_postcode.setText(addressInfoBean.getPostCode());
        	your_detailinfo.setText(addressInfoBean.getAddress());
        	id = addressInfoBean.getId();
        }
		moren_button = (ImageButton) findViewById(R.id.moren_button);
		moren_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The default-address button only shows a toast and changes nothing.
				Toast.makeText(act, "暂未开通，尽请期待！", Toast.LENGTH_LONG).show();
			}
		});
		
		finish_button = (TextView) findViewById(R.id.finish_button);
		finish_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				name = your_name.getText().toString().trim();
				phone_number = your_phone_number.getText().toString().trim();
				postcode = your_postcode.getText().toString().trim();
				detailinfo = your_detailinfo.getText().toString().trim();
				// isFilled() returns true only when all four trimmed fields are non-empty. Otherwise
				// it has already shown a toast.
				if(isFilled()){
					String imei = Constance.getDeviceId(act);
					// 数据提交至后台做处理
					String url = "http://android.api.app.example" + getString(R.string.complete_custtomer_address);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("imei", imei);
					params.put("name", name);
					params.put("mobile",phone_number);
					params.put("postCode", postcode);
					params.put("address", detailinfo);
					// The id is sent only when editing. A new address posts without one.
					if(!"".equals(id) && id != null){
						params.put("id", id);
					}
					// If the intent has no userId extra, the map holds null for this key.
					params.put("userId", getIntent().getStringExtra("userId"));
					// Ajax id 0 selects case 0 in success.
					ajaxPost(0, url, params, null);
				};	
			}
		});
		
		person_back_button = (ImageButton) findViewById(R.id.person_back_button);
		person_back_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}
	
	/**
	 * Checks name, phone, postcode and detail in that order and stops at the first empty one. For
	 * example, name "Li" with an empty phone shows only the phone toast. "".equals(null) is false,
	 * so the null checks still catch a null field.
	 */
	public boolean isFilled(){
		if("".equals(name) || name == null){
			Toast.makeText(act, "姓名不能为空！", Toast.LENGTH_LONG).show();
			return false;
		}
		if("".equals(phone_number) || phone_number == null){
			Toast.makeText(act, "电话号码不能为空！", Toast.LENGTH_LONG).show();
			return false;
		}
		if("".equals(postcode) || postcode == null){
			Toast.makeText(act, "邮政编码不能为空！", Toast.LENGTH_LONG).show();
			return false;
		}
		if("".equals(detailinfo) || detailinfo == null){
			Toast.makeText(act, "详细信息不能为空！", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// 转并传递信息
		Intent intent = new Intent();
		intent.setClass(AddNewAddressActivity.this, MyAddressActivity.class);		
		// If MyAddressActivity is already in the task, CLEAR_TOP removes the activities above it,
		// so the list screen is reused rather than stacked again.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		// Forwards the extras this screen received, so the list screen keeps the same user
		// context.
		UserDetailInfo userInfoBean = (UserDetailInfo) getIntent().getSerializableExtra("userDetailInfo");
		bundle.putSerializable("userDetailInfo", userInfoBean);
		intent.putExtras(bundle);
		intent.putExtra("userId", getIntent().getStringExtra("userId"));
		intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
		startActivity(intent);
		finish();
	}
	
	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0://完成提交地址并返回
			try {
				// The reply must carry "result" and "desc". A missing key throws JSONException,
				// which is only logged, and the user stays on the form.
				JSONObject data = new JSONObject(result);
				String code = data.getString("result");
				String desc = data.getString("desc");
				if(code.equals("200") || code == "200"){
					Intent intent = new Intent();
					intent.setClass(AddNewAddressActivity.this, MyAddressActivity.class);		
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					UserDetailInfo userInfoBean = (UserDetailInfo) getIntent().getSerializableExtra("userDetailInfo");
					bundle.putSerializable("userDetailInfo", userInfoBean);
					intent.putExtras(bundle);
					intent.putExtra("userId", getIntent().getStringExtra("userId"));
					intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
					startActivity(intent);
				}else{
					// Any result other than "200" shows the server's desc text as the error.
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Logger.e("SLL",e.getMessage());
			}
			
			break;

		default:
			break;
		}
	}
}
