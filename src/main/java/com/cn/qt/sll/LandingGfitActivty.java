/*
 * Runs a gift-claiming screen for the gifts passed in through the intent, one gift per press of
 * the claim button. Each press plays a frame animation, shows the gift at index count and posts a
 * claim request with ajaxId 0. A 200 result reveals the gift panel and, when there is more than
 * one gift, advances count. The button is hidden and the screen closes 3000 ms later, either after
 * the last gift is claimed or after the only gift is claimed. Before closing, it stores a UserInfo
 * under "signfinish".
 */
package com.cn.qt.sll;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.bean.LandingGiftInfo;
import com.cn.qt.sll.bean.UserInfo;
import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingGfitActivty extends AjaxActivity {
	
	private RelativeLayout gift_content;
	private ImageView gift_image;//礼物图片
	private ImageView sun_backgroud;
	private TextView landing_gift_addBandr;
	private TextView gift_text;
	private ImageButton landing_gift_button;
	/**
	 * Read from the "landinggiftlist" extra. The click handler and success use it without a null
	 * check, so the caller must always supply it.
	 */
	private List<LandingGiftInfo> landingGiftInfoList;
	private LandingGiftInfo landingGiftInfo;
	/**
	 * Index of the gift that the next press claims. It starts at 0 and moves forward only on a 200
	 * response when the list holds more than one gift.
	 */
	private int count = 0;
	private String userId;
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing_gift);
		initData();
		findView();
	}

	private void initData() {
		landingGiftInfoList = (List<LandingGiftInfo>) getIntent().getSerializableExtra("landinggiftlist");
		userId = getIntent().getStringExtra("userId");
		mobile = getIntent().getStringExtra("mobile");
	}

	private void findView() {
		gift_content = (RelativeLayout) findViewById(R.id.gift_content);
		gift_image = (ImageView) findViewById(R.id.gift_image);
		sun_backgroud = (ImageView) findViewById(R.id.sun_backgroud);
		// Runs after sun_backgroud is looked up, because xuanZhuan starts its animation on that
		// field.
		xuanZhuan();
		landing_gift_addBandr = (TextView) findViewById(R.id.landing_gift_addBandr);
		gift_text = (TextView) findViewById(R.id.gift_text);
		landing_gift_button = (ImageButton) findViewById(R.id.landing_gift_button);
		landing_gift_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stays disabled until success or fail re-enables it, so only one claim request
				// runs at a time.
				landing_gift_button.setEnabled(false);
				gift_image.setBackgroundResource(R.drawable.video_gift1);
				startFrame();
				// With three gifts, the first press shows index 0, and count becomes 1 only after
				// the server confirms.
				landingGiftInfo = landingGiftInfoList.get(count);
				landing_gift_addBandr.setText("X " + landingGiftInfo.getAddBandr());
				gift_text.setText(landingGiftInfo.getGiftName());
				String url = "http://android.api.sample.example" + getString(R.string.get_gift_set);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", userId);
				params.put("giftSetId", landingGiftInfo.getId());
				// ajaxId 0 sends the reply to case 0 of success.
				ajaxPost(0, url, params, null);
			}
		});
	}

	public void lingQu() {
		gift_content.setVisibility(View.VISIBLE);
		jianBian();
	}

	/**
	 * A Handler created here posts to the UI thread, so the background swap runs there after 500
	 * ms.
	 */
	public void goOnLingQu() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				landing_gift_button.setBackgroundResource(R.drawable.goon_lingqu_button);
			}
		}, 500);

	}

	/**
	 * The cast only works if R.anim.test resolves to an animation-list drawable.
	 */
	public void startFrame() {
		gift_image.setBackgroundResource(R.anim.test);
		AnimationDrawable anim = (AnimationDrawable) gift_image.getBackground();
		anim.start();
	}
	
	public void xuanZhuan() {
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.xuanzhuan);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		sun_backgroud.startAnimation(operatingAnim);
	}

	public void jianBian() {
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.jianbian);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		gift_content.startAnimation(operatingAnim);
	}

	@Override
	public void success(int ajaxId, String result) {

		switch (ajaxId) {
		case 0:
			// Re-enabled before parsing, so a non-200 code or a JSON error still lets the user
			// press again.
			landing_gift_button.setEnabled(true);
			try {
				JSONObject data = new JSONObject(result);
				 String code = data.getString("result");
	             String desc = data.getString("desc");
	             if(code.equals("200")||code=="200"){
	            	 // Example with three gifts: successes take count to 1, 2 and 3. At 3, count
	            	 // equals the size, so the button is hidden and the timer finishes the screen.
	            	 if(landingGiftInfoList.size() > 1){
								count++;
								lingQu();
								goOnLingQu();
								if (landingGiftInfoList.size() == count) {
									landing_gift_button.setVisibility(View.GONE);
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											UserInfo sign = new UserInfo();
											sign.setUserId(userId);
											sign.setModel(mobile);
											AppContext.getInstance().put("signfinish", sign);
											finish();
										}
									}, 3000);
								}
				            }else if(landingGiftInfoList.size() == 1){
								// The single-gift path leaves count unchanged and hides the button
								// at once, without the 500 ms button swap.
								lingQu();
								landing_gift_button.setVisibility(View.GONE);
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										UserInfo sign = new UserInfo();
										sign.setUserId(userId);
										sign.setModel(mobile);
										AppContext.getInstance().put("signfinish", sign);
										finish();
									}
								}, 3000);
							}
	            }else{
	             	Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
	            }
                 
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void fail(int ajaxId, String url) {
		// count is unchanged on failure, so the next press retries the same gift.
		landing_gift_button.setEnabled(true);
	}
	
	/**
	 * The empty body swallows the back key, so the screen closes only through the 3000 ms timer.
	 */
	@Override
	public void onBackPressed() {
	}

}
