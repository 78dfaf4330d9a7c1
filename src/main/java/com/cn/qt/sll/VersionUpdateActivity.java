/*
 * Checks whether the installed app is the newest version. It posts type 0 to the version endpoint,
 * copies the reply into a VersionInfo, and compares its versionId with the installed versionName
 * as numbers. Only an exact match replaces the update text with an "already latest" message; any
 * other outcome leaves the layout text as it is. The confirm button simply closes the screen.
 */
package com.cn.qt.sll;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.qt.sll.bean.VersionInfo;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateActivity extends AjaxActivity {
	/**
	 * One instance is reused; each successful reply overwrites its fields.
	 */
	private VersionInfo version = new VersionInfo();

	/** 确定按钮 */
	private RelativeLayout confirm_button;
	private TextView update_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_update);

		confirm_button = (RelativeLayout) findViewById(R.id.confirm_button);
		confirm_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
		update_content = (TextView) findViewById(R.id.update_content);

		initData();
	}
	
	/**加载最新版本信息*/
	private void initData() {

		String mUrl = "http://service.example" + this.getString(R.string.manage_version_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", 0);
		ajaxPost(0, mUrl, params, null);

	}

	/***
	 * 任务返回处理
	 */
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		// 版本号
		case 0:
			try {
				JSONObject obj = new JSONObject(result);
				String retCode = obj.getString("result");
				// desc is read only as a check: if the key is missing, JSONException is thrown and
				// parsing stops.
				obj.getString("desc");
				if (retCode.equals("200") || retCode == "200") {
					// All ten keys must be present. getString also turns numeric values into their
					// string form.
					JSONObject items = obj.getJSONObject("data");
					version.setContent(items.getString("content").toString());
					version.setId(items.getString("id").toString());
					version.setImei(items.getString("imei").toString());
					version.setRemark(items.getString("remark").toString());
					version.setType(items.getString("type").toString());
					version.setUploadTime(items.getString("uploadTime").toString());
					version.setUrl(items.getString("url").toString());
					version.setVersion(items.getString("version").toString());
					version.setVersionId(items.getString("versionId").toString());
					version.setRequired(items.getString("required").toString());

					// A non-200 result, a version mismatch or a parse error all leave
					// update_content unchanged, and no toast is shown.
					if (isUpToDate(version)) {
						update_content.setText("亲！你已是最新版本了哦！");
					}
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		}

	}

	/*** 判断是否已是最新版本 */
	public boolean isUpToDate(VersionInfo version) {
		double versionFServer = 0;
		if (!"".equals(version.getVersionId()) && version.getVersionId() != null) {
			versionFServer = Double.parseDouble(version.getVersionId());
		}
		double versionFLocal = 0;
		PackageInfo pinfo;
		// The lookup uses this app's own package name, written out as a literal.
		String pName = "com.cn.qt.sll";
		try {
			pinfo = this.getPackageManager().getPackageInfo(pName,
					PackageManager.GET_CONFIGURATIONS);
			versionFLocal = Double.parseDouble(pinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("SLL", e.getStackTrace().toString());
		}
		if (versionFServer == versionFLocal)
			return true;

		return false;
	}

	@Override
	public void onBackPressed() {
		// This skips super.onBackPressed(), so both the back key and the confirm button just
		// finish this activity.
		finish();
	}

}
