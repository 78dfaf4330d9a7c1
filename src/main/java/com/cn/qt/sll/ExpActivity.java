/*
 * Shows the user's level, level icon and upgrade progress, and offers four buttons that open the
 * screens for answering questions, exchanging traffic, exchanging video cards and watching videos.
 * The level data are read once in onCreate from the shared AppContext map rather than fetched, so
 * they show whatever was last stored there. Each button forwards userId and mobile from this
 * screen's Intent plus one per-target flag extra, unchanged; the video-card button also forwards
 * FromBangDanPageFlag.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.math.BigDecimal;

/**
 * 经验值界面：当前等级、经验进度，以及赚经验的入口（答题、流量兑换、视频卡兑换、看视频）
 */
public class ExpActivity extends AjaxActivity {

	private ImageView mback;
	private TextView mtitle;
	private TextView exp_level_text;
	private ProgressBar exp_progress;
	private TextView exp_percent;
	private Button exp_question;
	private Button exp_liuliang;
	private Button exp_videocard;
	private Button exp_video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exp);

		mback = (ImageView) findViewById(R.id.back);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("赚经验");

		exp_level_text = (TextView) findViewById(R.id.exp_level_text);
		exp_progress = (ProgressBar) findViewById(R.id.exp_progress);
		exp_percent = (TextView) findViewById(R.id.exp_percent);
		// initLevel writes into the three views looked up just above, so it has to run after those
		// findViewById calls.
		initLevel();

		// 答题
		exp_question = (Button) findViewById(R.id.exp_question);
		exp_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Extras are read from getIntent at click time and copied as they are, so an extra
				// missing here arrives as null in the next screen.
				Intent intent = new Intent();
				intent.setClass(act, AnwserQuestionActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("QuestionFromFlag", getIntent().getStringExtra("QuestionFromFlag"));
				startActivity(intent);
			}
		});

		// 流量兑换
		exp_liuliang = (Button) findViewById(R.id.exp_liuliang);
		exp_liuliang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, MyLiuLiangDuiHuangActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("DuiLiuLiangFromFlag", getIntent().getStringExtra("DuiLiuLiangFromFlag"));
				startActivity(intent);
			}
		});

		// 视频卡兑换
		exp_videocard = (Button) findViewById(R.id.exp_videocard);
		exp_videocard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, VideoCardDuiHuanActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("VideoCardFromFlag", getIntent().getStringExtra("VideoCardFromFlag"));
				intent.putExtra("FromBangDanPageFlag", getIntent().getStringExtra("FromBangDanPageFlag"));
				startActivity(intent);
			}
		});

		// 看视频
		exp_video = (Button) findViewById(R.id.exp_video);
		exp_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(act, VideoActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("VideoFromFlag", getIntent().getStringExtra("VideoFromFlag"));
				startActivity(intent);
			}
		});
	}

	/** 等级、等级图标、升级进度（首页 LandingActivity 放入 AppContext） */
	private void initLevel() {
		// The casts require that these AppContext values were stored as String; a value of another
		// type would throw ClassCastException.
		String level = (String) AppContext.getInstance().get("level");
		String levelIcon = (String) AppContext.getInstance().get("levelIcon");
		String nextLevelPercent = (String) AppContext.getInstance().get("nextLevelPercent");

		if (level != null) {
			exp_level_text.setText("当前等级：" + level);
		}
		// An empty or missing icon name uses the bundled level_icon1 drawable; otherwise the
		// trimmed name is appended to the image host path.
		if ("".equals(levelIcon) || levelIcon == null) {
			aq.id(R.id.exp_level_icon).image(R.drawable.level_icon1);
		} else {
			aq.id(R.id.exp_level_icon).image("http://img.app.example/" + levelIcon.trim());
		}
		// nextLevelPercent 为升级进度百分数(0~100)，与"我的等级"页面的进度条相同
		if (nextLevelPercent != null && !"".equals(nextLevelPercent.trim())) {
			try {
				// A decimal such as 45.50 is accepted: intValue truncates it to 45 for the bar,
				// while stripTrailingZeros and toPlainString show 45.5%. Non-numeric text throws
				// NumberFormatException, which is logged and leaves the bar and label unchanged.
				BigDecimal percent = new BigDecimal(nextLevelPercent.trim());
				exp_progress.setProgress(percent.intValue());
				exp_percent.setText("升级进度：" + percent.stripTrailingZeros().toPlainString() + "%");
			} catch (NumberFormatException e) {
				Logger.e("SLL", e.getMessage());
			}
		}
	}
}
