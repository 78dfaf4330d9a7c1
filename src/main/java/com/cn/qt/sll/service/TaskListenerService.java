package com.cn.qt.sll.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cn.qt.sll.R;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务监听: started with extras "packageName", "appId", "imei" together with the launch of the app
 * for its activation ("去激活", task state 2) or its trial ("去试玩", task state 3).
 * After trialMillis it reports the next task state to change_task_url and stops: 3 after the
 * activation, 4 after the trial.
 * The callers pass no state, so the service remembers per appId the state it last reported
 * (SharedPreferences "task_listener"): nothing reported yet means the activation step (3), a
 * reported 3 means the trial step (4).
 */
public class TaskListenerService extends Service
{
	/** 试玩时长 (ms) */
	public static long trialMillis = 60 * 1000;

	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId)
	{
		if(intent == null)
		{
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String packageName = intent.getStringExtra("packageName");
		final String appId = intent.getStringExtra("appId");
		final String imei = intent.getStringExtra("imei");
		final int state = nextState(appId);
		Logger.i("SLL", "监听应用" + packageName + ", " + trialMillis + "ms后上报状态" + state);

		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				postTaskState(TaskListenerService.this, appId, imei, state);
				getSharedPreferences("task_listener", Context.MODE_PRIVATE).edit().putInt(appId, state).commit();
				stopSelf(startId);
			}
		}, trialMillis);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** 下一个任务状态: 3 for an app this service has not yet reported, 4 after that. */
	private int nextState(String appId)
	{
		SharedPreferences sp = getSharedPreferences("task_listener", Context.MODE_PRIVATE);
		return sp.getInt(appId, 2) >= 3 ? 4 : 3;
	}

	/**
	 * 向服务器发送请求改变任务状态 (change_task_url with appId, imei, userId, state), as
	 * AppListAdapter does. The reply is only logged.
	 */
	static void postTaskState(Context context, String appId, String imei, int state)
	{
		String url = "http://android.api.taskapp.example" + context.getString(R.string.change_task_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId);
		params.put("imei", imei);
		params.put("userId", Constance.user.getUserId());
		params.put("state", state);
		Logger.i("SLL", url + ", params:" + params.toString());

		AjaxCallback<String> callback = new AjaxCallback<String>()
		{
			@Override
			public void callback(String url, String result, AjaxStatus status)
			{
				Logger.e("SLL", url + result);
			}
		};
		callback.url(url).params(params).type(String.class);
		new AQuery(context).ajax(callback);
	}
}
