/*
 * Starts an app update download. On creation it closes Welcome's dialog and keeps this instance,
 * the progress bar and the status text in static fields that other code can reach. It then starts
 * DownloadServices with the "url" extra. onDestroy clears all three statics so they do not keep
 * pointing at a destroyed activity's views.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.qt.sll.service.DownloadServices;
import com.cn.sc.activity.AjaxActivity;

public class UpdateAppActivity extends AjaxActivity {

	public static UpdateAppActivity updateAppActivity;
	private String url;

	/** 更新下载进度条 */
	public static ProgressBar progressBar;

	/** 更新下载提示文字 */
	public static TextView downloadText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_update);
		// Welcome.dialog must already be non-null when this screen opens.
		Welcome.dialog.dismiss();
		updateAppActivity = this;
		
		// The "url" extra is required; calling toString on a missing extra would throw.
		url = getIntent().getStringExtra("url").toString().trim();
		this.downLoadApk(url);

	}

	/**
	 * app版本更新下载
	 * @param url
	 */
	public void downLoadApk(final String url) {

		// The static views are assigned before the service starts, so they are set by the time the
		// download begins.
		progressBar = (ProgressBar) this.findViewById(R.id.downloadprogress);
		downloadText = (TextView) this.findViewById(R.id.downloadText);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(UpdateAppActivity.this, DownloadServices.class);
		intent.putExtra("url", url);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		updateAppActivity = null;
		progressBar = null;
		downloadText = null;
	}

}
