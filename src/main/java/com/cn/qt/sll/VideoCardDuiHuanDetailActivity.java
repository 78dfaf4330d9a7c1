/*
 * Shows one video card with its image, title, expiry date and two prices. The card arrives as the
 * serializable "videoCardInfo" extra. onCreate calls initData before findView because findView
 * reads videoCardInfo for every label and both buttons. The exchange button opens
 * VideoCardDuiHuangActivity and the buy button opens VideoCardGouMaiActivity. Each passes the same
 * card plus the userId, mobile and FromBangDanPageFlag extras. Back simply finishes.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.qt.sll.bean.VideoCardInfo;
import com.cn.qt.sll.util.Util;
import com.cn.sc.activity.AjaxActivity;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

public class VideoCardDuiHuanDetailActivity extends AjaxActivity{

	private VideoCardInfo videoCardInfo;
	private ImageButton back_button;
	private TextView endTime;
	private TextView conversionPrice;
	private TextView payPrice;
	private TextView video_card_title;
	private ImageButton duihuan;
	private ImageButton goumai;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_card_duihuan_detail);
		initData();
		findView();
	}

	private void initData() {
		// The intent must carry extras that hold this card; otherwise later reads of videoCardInfo
		// fail.
		videoCardInfo = (VideoCardInfo) getIntent().getExtras().getSerializable("videoCardInfo");
	}

	private void findView() {
		back_button = (ImageButton) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});
		AQuery aq = new AQuery(this);
		// AQuery loads the image host plus the card's image name, using memory and file caching, a
		// target width of 200 and video_card_demo as the fallback drawable. The callback sets the
		// bitmap after passing it through Util.getRoundedCornerBitmap with 200.
		aq.id(R.id.answer_image).image("http://img.sample.example/"+ videoCardInfo.getImage(), true, true, 200, R.drawable.video_card_demo,new BitmapAjaxCallback() {
				@Override 
				protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					iv.setImageBitmap(Util.getRoundedCornerBitmap(200, bm));
				}
			});
		video_card_title = (TextView) findViewById(R.id.video_card_title);
		video_card_title.setText(videoCardInfo.getTitle());
		duihuan = (ImageButton) findViewById(R.id.duihuan);
		// Exchange path; the card travels on, so the next screen needs no request to show it.
		duihuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(VideoCardDuiHuanDetailActivity.this, VideoCardDuiHuangActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("videoCardInfo", videoCardInfo);
				intent.putExtras(bundle);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("FromBangDanPageFlag", getIntent().getStringExtra("FromBangDanPageFlag"));
				startActivity(intent);
			}
		});
		goumai = (ImageButton) findViewById(R.id.goumai);
		goumai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(VideoCardDuiHuanDetailActivity.this, VideoCardGouMaiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("videoCardInfo", videoCardInfo);
				intent.putExtras(bundle);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("FromBangDanPageFlag", getIntent().getStringExtra("FromBangDanPageFlag"));
				startActivity(intent);
			}
		});
		endTime = (TextView) findViewById(R.id.endTime);
		// Keeps only characters 0 to 9 of endTime: a 19-character value keeps its first ten. A
		// value shorter than ten characters throws StringIndexOutOfBoundsException.
		String time = videoCardInfo.getEndTime().subSequence(0, 10)+"前使用";
		endTime.setText("有效期："+time);
		conversionPrice = (TextView) findViewById(R.id.conversionPrice);
		conversionPrice.setText("兑换价："+videoCardInfo.getConversionPrice()+"牛");
		payPrice = (TextView) findViewById(R.id.payPrice);
		payPrice.setText("购买价："+videoCardInfo.getPayPrice()+"元");
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
