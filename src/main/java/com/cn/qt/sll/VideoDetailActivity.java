/*
 * Shows one video's details and, when the play button is tapped, opens PlayVideoActivity for it.
 * The VideoInfo arrives as the serializable extra "videoInfo". Its logo, title, subtitle, duration
 * and reward fill the page. The same object goes on to the player, along with the caller's
 * "userId", "mobile" and "VideoFromFlag" strings.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.qt.sll.bean.VideoInfo;
import com.cn.sc.activity.AjaxActivity;

/**
 * 视频详情：标题、副标题、时长、奖励，点击观看进入播放页
 */
public class VideoDetailActivity extends AjaxActivity {

	/**
	 * Read once in onCreate from the starting intent; the play click handler reuses it, so it must
	 * be set before any click can arrive.
	 */
	private VideoInfo videoInfo;
	private ImageView mback;
	private TextView mtitle;
	private Button videodetail_play;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videodetail);
		// The extras bundle and the "videoInfo" entry must both be present; the cast assumes the
		// sender stored a VideoInfo under that key.
		videoInfo = (VideoInfo) getIntent().getExtras().getSerializable("videoInfo");

		mback = (ImageView) findViewById(R.id.back);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("视频详情");

		// The logo value is trimmed and appended to a fixed image host, so a stored logo path such
		// as " a/b.png " is loaded as that host followed by "a/b.png".
		aq.id(R.id.videodetail_logo).image("http://img.sample-host.example/" + videoInfo.getLogo().toString().trim());
		aq.id(R.id.videodetail_title).text(videoInfo.getTitle());
		aq.id(R.id.videodetail_subtitle).text(videoInfo.getSubTitle());
		aq.id(R.id.videodetail_duration).text("时长 : " + videoInfo.getDuration());
		// The reward is shown as the raw addBandr text followed by the currency word, for example
		// "看完奖励 : 5牛" when addBandr is "5".
		aq.id(R.id.videodetail_reward).text("看完奖励 : " + videoInfo.getAddBandr() + "牛");

		// 观看视频
		videodetail_play = (Button) findViewById(R.id.videodetail_play);
		videodetail_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, PlayVideoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("videoInfo", videoInfo);
				intent.putExtras(bundle);
				// These three extras are copied unchanged from this activity's own intent, so
				// whatever the video list passed in reaches the player as well.
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("VideoFromFlag", getIntent().getStringExtra("VideoFromFlag"));
				startActivity(intent);
			}
		});
	}
}
