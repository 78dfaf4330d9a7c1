package com.cn.qt.sll.service;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.qt.sll.UpdateAppActivity;

/**
 * app版本更新下载 (extra "url"): the download of DownLoadService, with the progress shown in
 * UpdateAppActivity.progressBar / downloadText. When the file is there it closes
 * UpdateAppActivity instead of reporting a task state, then opens the installer.
 */
public class DownloadServices extends DownLoadService
{
	@Override
	protected ProgressBar progressBar()
	{
		return UpdateAppActivity.progressBar;
	}

	@Override
	protected TextView downloadText()
	{
		return UpdateAppActivity.downloadText;
	}

	@Override
	protected void downloaded(Intent intent)
	{
		if(UpdateAppActivity.updateAppActivity != null)
		{
			UpdateAppActivity.updateAppActivity.finish();
		}
	}
}
