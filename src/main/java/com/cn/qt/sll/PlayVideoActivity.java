/*
 * Streams one video whose address is built from the VideoInfo passed in the intent, and checks
 * whether the user watched it to the end before any reward is granted. A progress dialog covers
 * loading and is closed by onPrepared, the error listener or the back key. Watching time is
 * measured by the wall clock: onPrepared starts it, onPause folds the running stretch into
 * playedTime, and the completion listener adds the final stretch. That total is then compared with
 * the video duration. A full watch either returns to VideoActivity or posts a completion request,
 * and a "200" reply opens VideoGiftActivity.
 */
package com.cn.qt.sll;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.cn.qt.sll.bean.VideoInfo;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoActivity extends AjaxActivity implements
		MediaPlayer.OnPreparedListener {

	private VideoView mVideoView;
	private MediaController mMediaController;
	private VideoInfo videoInfo;
	private Uri mUri;
	/**
	 * -1 means no position has been saved; onResume seeks only when this is above 0.
	 */
	private int mPositionWhenPaused = -1;
	/**
	 * Duration in milliseconds, read in onPrepared; the completion check compares the measured
	 * watching time against it.
	 */
	private int videoDurationTime;
	/**
	 * 0 means timing is not running; onPrepared sets it and onPause resets it after adding the
	 * stretch to playedTime.
	 */
	private long startSystemTime;
	// 离开前已播放的时间，回来后接着计
	private long playedTime;
	private long endSystemTime;
	private ProgressDialog progressDialog = null;
	private String userId;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.e("SLL", "onCreate");
		this.showProgressDialog();
		setContentView(R.layout.activity_play_video);
		// The "videoInfo" extra is required, because its URL and ids are used throughout.
		videoInfo = (VideoInfo) getIntent().getExtras().getSerializable(
				"videoInfo");
		userId = getIntent().getStringExtra("userId");
		mVideoView = (VideoView) findViewById(R.id.video_view);

		// 构造媒体文件的URI地址
		mUri = Uri.parse("http://video.host.example/" + videoInfo.getUrl());
		// 设置视频控制器
		mVideoView.setVideoURI(mUri);
		mMediaController = new MediaController(this);
		mVideoView.setMediaController(mMediaController);

		// 设置播放准备监听
		mVideoView.setOnPreparedListener(this);

		// 设置错误处理事件
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			// Returning true marks the error as handled, so VideoView shows no error dialog of its
			// own and does not go on to call the completion listener.
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				dismissProgressDialog();
				Toast.makeText(act, "视频加载失败！", Toast.LENGTH_LONG).show();
				return true;

			}
		});
		// 播放完成回调
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mVideoView.stopPlayback();
				endSystemTime = System.currentTimeMillis();
				// Total watching time is the time banked before pauses plus the current stretch.
				// Example: 40000 ms before a pause and 20000 ms after resuming gives 60000, which
				// passes for a 60000 ms video.
				String playTime = String.valueOf(playedTime + endSystemTime
						- startSystemTime);
				int intTime = Integer.parseInt(playTime);
				// Because this counts real time, seeking forward past part of the video leaves the
				// total short and takes the "not finished" branch.
				if (intTime >= videoDurationTime) {
					// A VideoInfo carrying a non-empty userId goes straight back to the video list
					// without a completion request.
					if ((!"".equals(videoInfo.getUserId()))
							&& videoInfo.getUserId() != null) {
						Intent intent = new Intent();
						intent.setClass(act, VideoActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("userId", userId);
						intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
						intent.putExtra("VideoFromFlag", getIntent().getStringExtra("VideoFromFlag"));
						startActivity(intent);
						finish();
					} else {
						String url = "http://video.host.example/"
								+ getString(R.string.completed_video_task);

						Map<String, Object> params = new HashMap<String, Object>();
						params.put("userId", userId);
						params.put("giftSetId", videoInfo.getRewardGiftSetId());
						params.put("videoId", videoInfo.getId());
						// Request id 0 sends the reply to case 0 of success.
						ajaxPost(0, url, params, null);
					}
				} else {
					Toast.makeText(act, "视频未播放完毕！", Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});

	}

	public void onStart() {
		Logger.e("SLL", "onStart");
		super.onStart();
	}

	public void onPause() {
		Logger.e("SLL", "onPause");
		// The position is read before stopPlayback, which releases the player.
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		// The guard stops the same stretch from being counted twice when timing is not running.
		if (startSystemTime > 0) {
			playedTime += System.currentTimeMillis() - startSystemTime;
			startSystemTime = 0;
		}
		Logger.e("SLL", "onPause : " + mPositionWhenPaused);
		mVideoView.stopPlayback();
		super.onPause();
	}

	public void onResume() {
		// The dialog is shown again because playback was stopped in onPause; onPrepared or onError
		// closes it.
		this.showProgressDialog();
		Logger.e("SLL", "onResume");
		if (mPositionWhenPaused > 0) {
			// VideoView keeps a seek that is requested before it is prepared and applies it once
			// preparation is done.
			mVideoView.seekTo(mPositionWhenPaused);
			Logger.e("SLL", "onResume : " + String.valueOf(mPositionWhenPaused));
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {

		this.dismissProgressDialog();
		Intent intent = new Intent();
		intent.setClass(this, VideoDetailActivity.class);
		// CLEAR_TOP returns to an existing detail screen if one is in the stack, and the current
		// VideoInfo is handed back with it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle mbundle = new Bundle();
		mbundle.putSerializable("videoInfo", videoInfo);
		intent.putExtras(mbundle);
		intent.putExtra("userId", userId);
		intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
		startActivity(intent);
		finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.e("SLL", "onPrepared");
		mVideoView.start();
		this.dismissProgressDialog();
		videoDurationTime = mVideoView.getDuration();
		startSystemTime = System.currentTimeMillis();

	}

	private void showProgressDialog() {
		// The null check keeps repeated calls from stacking dialogs. The dialog is indeterminate
		// and cannot be cancelled by the user.
		if (progressDialog == null)
			progressDialog = ProgressDialog.show(PlayVideoActivity.this,
					"视频缓存", "正在努力加载中 ...", true, false);
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field lets the next showProgressDialog create a fresh dialog.
			progressDialog = null;
		}
	}

	@Override
	public void success(int ajaxId, String result) {
		JSONObject json;
		switch (ajaxId) {
		case 0:
			try {
				json = new JSONObject(result);
				String resultSta = json.getString("result");
				String desc = json.getString("desc");
				// A result of "200" means the server accepted the completion, so the gift screen
				// opens; any other result shows the server's desc text.
				if (resultSta.equals("200") || resultSta == "200") {
					Intent intent = new Intent();
					intent.setClass(this, VideoGiftActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("giftSetId", videoInfo.getRewardGiftSetId());
					intent.putExtra("addBandr", videoInfo.getAddBandr());
					intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
					intent.putExtra("VideoFromFlag", getIntent().getStringExtra("VideoFromFlag"));
					startActivity(intent);
					finish();
					Toast.makeText(PlayVideoActivity.this, "播放完毕！",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// A reply that cannot be parsed is only logged, and the user stays on this screen.
				Logger.e("SLL", e.getMessage());
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Only logs screen-off and unlock broadcasts; it changes no playback state.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				Logger.e("SLL", "flag-lock");
			}
			if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				Logger.e("SLL", "flag-unlock");
			}
		}
	};

}
