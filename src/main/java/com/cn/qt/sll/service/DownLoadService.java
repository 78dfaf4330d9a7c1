/*
 * A started service that downloads one file per start command on its own thread and posts every
 * view update to the main thread. The progressBar, downloadText and downloaded hooks are
 * overridable, so a subclass can redirect progress and the completion step while reusing the
 * transfer, the 5 % throttling and the install intent. Each start id stops itself: from the worker
 * thread on failure, or after the installer is launched on success.
 */
package com.cn.qt.sll.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.qt.sll.AppDetailsActivity;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用详情页的APK下载 (extras "url", "name", "appId").
 * Downloads on a worker thread to /pinke/<last part of url> on the external storage, shows the
 * progress in AppDetailsActivity.downloadprogress / downloadText ("已下载N%" every 5 %, then "安装"),
 * reports change_task_url state 1 for appId, opens the installer and stops.
 * DownloadServices is the same download for the app's own update.
 */
public class DownLoadService extends Service
{
	/**
	 * Bound to the main looper so that progress updates and the completion step, posted from the
	 * download thread, touch views on the UI thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent and a missing url both end here, without starting a thread.
		String url = intent == null ? null : intent.getStringExtra("url");
		if(url == null)
		{
			Logger.e("SLL", "下载URL为空");
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// Trimmed so that surrounding whitespace reaches neither the request nor the file name.
		downFile(url.trim(), intent, startId);
		return START_NOT_STICKY;
	}

	/** 下载进度条 */
	protected ProgressBar progressBar()
	{
		return AppDetailsActivity.downloadprogress;
	}

	/** 下载提示文字 */
	protected TextView downloadText()
	{
		return AppDetailsActivity.downloadText;
	}

	/**
	 * 下载完成 (main thread, before the installer opens): 向服务器发送请求改变任务状态 1.
	 */
	protected void downloaded(Intent intent)
	{
		TaskListenerService.postTaskState(this, intent.getStringExtra("appId"), Constance.getDeviceId(this), 1);
	}

	private void downFile(final String url, final Intent intent, final int startId)
	{
		new Thread()
		{
			public void run()
			{
				Logger.e("SLL", "下载URL：" + url);
				File tempFile = null;
				int download_precent = 0;
				try
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength gives -1 when the server sends no length. The length > 0
					// check then skips intermediate progress, and only the final 100 is shown.
					long length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File rootFile = new File(Environment.getExternalStorageDirectory(), "/pinke");
					if(!rootFile.exists() && !rootFile.isDirectory())
					{
						rootFile.mkdir();
					}
					// The name is everything after the last slash, e.g. ".../files/a.apk" is saved
					// as /pinke/a.apk.
					tempFile = new File(Environment.getExternalStorageDirectory(),
							"/pinke/" + url.substring(url.lastIndexOf("/") + 1));
					Logger.e("SLL", tempFile.toString());
					if(tempFile.exists())
					{
						tempFile.delete();
					}
					BufferedInputStream bis = new BufferedInputStream(is);
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile));
					byte[] buffer = new byte[1024];
					int read = 0;
					long count = 0;
					while((read = bis.read(buffer)) != -1)
					{
						bos.write(buffer, 0, read);
						count += read;
						if(length > 0)
						{
							// Example: length 2,000,000 and count 150,000 give 7. The last shown
							// value is 0 and 7 - 0 >= 5, so 7 is shown and becomes the baseline,
							// and the next update waits for 12 or more.
							int precent = (int) (((double) count / length) * 100);
							if(precent - download_precent >= 5)
							{
								download_precent = precent;
								showProgress(precent);
							}
						}
					}
					bos.flush();
					bos.close();
					bis.close();
					conn.disconnect();
				}
				catch(Exception e)
				{
					// Any exception, such as a failed connection or a write error, stops only this
					// start id and updates no view, so the progress views keep their last value.
					Logger.e("SLL", e.toString() + "下载文件失败");
					stopSelf(startId);
					return;
				}
				Logger.e("SLL", "已下载");
				// tempFile is reassigned inside the try, so it is not effectively final; the
				// Runnable below can only capture this final copy.
				final File file = tempFile;
				handler.post(new Runnable()
				{
					public void run()
					{
						// Views are read through the hooks when the Runnable runs, and either may
						// be null, hence the checks.
						ProgressBar progressBar = progressBar();
						if(progressBar != null)
						{
							progressBar.setProgress(100);
						}
						TextView textView = downloadText();
						if(textView != null)
						{
							textView.setText("安装");
						}
						// The report or subclass hook runs first, then the installer starts.
						// stopSelf comes last so the service is still alive while it serves as the
						// context for startActivity.
						downloaded(intent);
						install(file);
						stopSelf(startId);
					}
				});
			}
		}.start();
	}

	/**
	 * Called from the worker thread. The percentage is a final parameter, so each posted Runnable
	 * shows the value from its own call.
	 */
	private void showProgress(final int precent)
	{
		Logger.e("SLL", "已下载" + precent + "%");
		handler.post(new Runnable()
		{
			public void run()
			{
				ProgressBar progressBar = progressBar();
				if(progressBar != null)
				{
					progressBar.setProgress(precent);
				}
				TextView textView = downloadText();
				if(textView != null)
				{
					textView.setText("已下载" + precent + "%");
				}
			}
		});
	}

	private void install(File file)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because the activity is started from a Service context, which has
		// no task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
