/*
 * Lets the user claim the gift set earned by finishing a video. A tap posts userId and giftSetId
 * from the intent extras to the gift endpoint as request 0. A "200" result flips the page to its
 * claimed state. Any later tap, the back arrow and the system back key all return to
 * VideoActivity.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看完视频的奖励：领取礼包
 */
public class VideoGiftActivity extends AjaxActivity {

	private ImageView mback;
	private TextView mtitle;
	private TextView videogift_addBandr;
	private TextView videogift_text;
	private Button videogift_button;
	/**
	 * Becomes true only after the server answers "200"; from then on the button acts as a return
	 * button instead of posting again.
	 */
	private boolean received = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videogift);

		mback = (ImageView) findViewById(R.id.back);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("视频奖励");

		videogift_addBandr = (TextView) findViewById(R.id.videogift_addBandr);
		// Shows the reward amount passed in as the "addBandr" extra, for example "X 10牛".
		videogift_addBandr.setText("X " + getIntent().getStringExtra("addBandr") + "牛");
		videogift_text = (TextView) findViewById(R.id.videogift_text);

		videogift_button = (Button) findViewById(R.id.videogift_button);
		videogift_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After a successful claim the same button leads back to the video list, so no
				// second request is sent.
				if (received) {
					onBackPressed();
					return;
				}
				String url = "http://android.api.sample.example" + getString(R.string.get_gift_set);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", getIntent().getStringExtra("userId"));
				params.put("giftSetId", getIntent().getStringExtra("giftSetId"));
				// The ajax id 0 is what routes the reply to case 0 in success.
				ajaxPost(0, url, params, null);
			}
		});
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			try {
				JSONObject data = new JSONObject(result);
				String code = data.getString("result");
				String desc = data.getString("desc");
				// Only a "200" result marks the gift as received and relabels the button. The text
				// repeats the addBandr extra, so it shows the same amount as the header.
				if (code.equals("200") || code == "200") {
					received = true;
					videogift_text.setText("领取成功！获得" + getIntent().getStringExtra("addBandr") + "牛");
					videogift_button.setText("返回视频列表");
				} else {
					// On any other code the server's desc is toasted and received stays false, so
					// the user can tap again to retry.
					Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON, or lacks "result" or "desc", is only logged and
				// leaves the page unchanged.
				Logger.e("SLL", e.getMessage());
			}
			break;
		default:
			break;
		}
	}

	/** 回到视频列表 */
	@Override
	public void onBackPressed() {
		// The back arrow, the system back key and the post-claim button all end here.
		Intent intent = new Intent();
		intent.setClass(act, VideoActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing VideoActivity in the
		// task, so the detail and player pages are not left on the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userId", getIntent().getStringExtra("userId"));
		intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
		intent.putExtra("VideoFromFlag", getIntent().getStringExtra("VideoFromFlag"));
		startActivity(intent);
		// Finishing also removes this page, so backing out of the list cannot land here again.
		finish();
	}
}
