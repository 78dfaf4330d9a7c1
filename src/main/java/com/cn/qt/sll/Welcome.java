/*
 * Runs the launch check. onCreate reads the installed versionName and stores it in AppContext
 * under "version", then posts a version request with type 0. If the server's versionId parses to a
 * larger number than the local version, a non-cancelable update dialog is shown. Otherwise, and
 * also on a non-200 reply, a parse error or a network failure, the app goes straight to
 * WXEntryActivity and finishes this activity. The dialog lives in a static field so another
 * activity can close it.
 */
package com.cn.qt.sll;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.qt.sll.bean.VersionInfo;
import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页：检查版本，有新版本时弹出更新对话框，否则进入导航页(WXEntryActivity)
 */
public class Welcome extends AjaxActivity {

	/** 更新对话框，UpdateAppActivity 打开时关闭它 */
	public static Dialog dialog;

	/**
	 * Filled in by success from the reply's "data" object; showUpdateDialog and its click handler
	 * read it afterwards.
	 */
	private VersionInfo version = new VersionInfo();

	/** 本机版本号 */
	private String versionName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		PackageInfo pinfo;
		// Looks up the app's own package to read the version name shown to the user.
		String pName = "com.cn.qt.sll";
		try {
			pinfo = this.getPackageManager().getPackageInfo(pName,
					PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("SLL", e.getMessage());
		}
		// 关于我们页面显示的版本号
		AppContext.getInstance().put("version", versionName);

		// Started only after versionName is known, since isNewer compares against it when the
		// reply arrives.
		initData();
	}

	/** 加载最新版本信息 */
	private void initData() {
		String mUrl = "http://service.example" + this.getString(R.string.manage_version_url);
		Map<String, Object> params = new HashMap<String, Object>();
		// The request body carries only type = 0.
		params.put("type", 0);
		ajaxPost(0, mUrl, params, null);
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		// 版本号
		case 0:
			try {
				JSONObject obj = new JSONObject(result);
				String retCode = obj.getString("result");
				if (retCode.equals("200") || retCode == "200") {
					JSONObject items = obj.getJSONObject("data");
					version.setContent(items.getString("content").toString());
					version.setUrl(items.getString("url").toString());
					version.setVersion(items.getString("version").toString());
					version.setVersionId(items.getString("versionId").toString());

					// The return skips goGuide, so this activity stays open under the dialog until
					// the user picks an option.
					if (isNewer(version)) {
						showUpdateDialog();
						return;
					}
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			} catch (NumberFormatException e) {
				// Thrown by isNewer when a version string is not a plain number; like a JSON error
				// it falls through to goGuide.
				Logger.e("SLL", e.getMessage());
			}
			// Reached for a non-200 result, a version that is not newer, or either caught
			// exception.
			goGuide();
			break;
		}
	}

	/** 版本检查失败（网络）时直接进入导航页 */
	public void fail(int ajaxId, String url) {
		// A failed request does not block startup; the user proceeds as if no update existed.
		goGuide();
	}

	/*** 服务器版本是否比本机版本新 */
	private boolean isNewer(VersionInfo version) {
		// Both sides start at 0 and are parsed only when non-empty and non-null. For example, a
		// server versionId of "3" and a local "2.5" give 3.0 > 2.5, so the dialog shows. An empty
		// local name with any positive server id also counts as newer.
		double versionFServer = 0;
		if (!"".equals(version.getVersionId()) && version.getVersionId() != null) {
			versionFServer = Double.parseDouble(version.getVersionId());
		}
		double versionFLocal = 0;
		if (!"".equals(versionName) && versionName != null) {
			versionFLocal = Double.parseDouble(versionName);
		}
		return versionFServer > versionFLocal;
	}

	/** 更新对话框 */
	private void showUpdateDialog() {
		dialog = new Dialog(act, R.style.dialog);
		dialog.setContentView(R.layout.activity_welcome_dialog);
		// With cancel disabled, the back key cannot dismiss the dialog; only the "later" button
		// does here.
		dialog.setCancelable(false);
		TextView text = (TextView) dialog.findViewById(R.id.welcome_update_text);
		text.setText("发现新版本 V" + version.getVersion() + "\n" + version.getContent());
		Button update = (Button) dialog.findViewById(R.id.welcome_update_now);
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, UpdateAppActivity.class);
				// Leaves the dialog open; the updater receives the absolute download address built
				// by apkUrl.
				intent.putExtra("url", apkUrl(version.getUrl()));
				startActivity(intent);
			}
		});
		Button later = (Button) dialog.findViewById(R.id.welcome_update_later);
		later.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Dismisses before leaving so the dialog is not attached to a finishing activity.
				goGuide();
			}
		});
		dialog.show();
	}

	/** 下载地址：相对路径时加上版本服务器地址 */
	private String apkUrl(String url) {
		// Absolute http or https addresses pass through after trimming. A relative path such as
		// "apk/app.apk" gets a leading slash and is appended to the version server's address.
		url = url.trim();
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		if (!url.startsWith("/")) {
			url = "/" + url;
		}
		return "http://service.example" + url;
	}

	/** 进入导航页 */
	private void goGuide() {
		Intent intent = new Intent();
		intent.setClass(act, WXEntryActivity.class);
		startActivity(intent);
		// Finishing removes the splash page, so Back from the guide page does not return here.
		finish();
	}
}
