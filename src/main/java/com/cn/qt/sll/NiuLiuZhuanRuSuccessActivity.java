/*
 * Confirms a completed transfer-in and shows the next two days as labelled steps. The title uses
 * the "zhuanchu_niubi" extra set by NiuLiuZhuanRuActivity. The confirm button and the back key
 * both reopen MyNiuLiuBaoActivity with CLEAR_TOP, pass userId and mobile on, and finish this
 * screen. initRate runs after setContentView because it writes into the step views of that layout.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cn.sc.activity.AjaxActivity;

import java.util.Calendar;

public class NiuLiuZhuanRuSuccessActivity extends AjaxActivity {
	private ImageButton confirm_button;
	private TextView title;
	/**
	 * Today's year, one-based month and day, stored by initRate.
	 */
	private int mYear, mMonth , mDay ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_niuliubao_zhuanru_success);
		title = (TextView) findViewById(R.id.title);
		// If the extra is missing, string concatenation shows "null" in the title.
		title.setText("成功转入" + this.getIntent().getStringExtra("zhuanchu_niubi") + "牛");
		confirm_button = (ImageButton) findViewById(R.id.confirm_button);
		confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NiuLiuZhuanRuSuccessActivity.this, MyNiuLiuBaoActivity.class);
				// CLEAR_TOP drops the transfer screens above an existing MyNiuLiuBaoActivity, so
				// going back from there does not return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				startActivity(intent);
				finish();
			}
		});
		initRate();
	}

	@Override
	public void onBackPressed() {
			Intent intent = new Intent();
			intent.setClass(this, MyNiuLiuBaoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("userId", this.getIntent().getStringExtra("userId"));
			intent.putExtra("mobile", this.getIntent().getStringExtra("mobile"));
			startActivity(intent);
			finish();
	}
	
	/**
	 * Fills step 2 and step 3 with the weekday name and month-day of tomorrow and the day after,
	 * using one Calendar that each case advances by one day before each date is read.
	 */
	private void initRate() {
		final Calendar c = Calendar.getInstance(); // 得到当前的时间
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份，记得加1，0表示一月
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前日期
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 for
		// Sunday through 6 for Saturday, the values the switch covers.
		int nowDate = c.get(Calendar.DAY_OF_WEEK);
		nowDate = nowDate-1; 
		// Each case hardcodes the names of the next two weekdays. For example, on a Wednesday
		// DAY_OF_WEEK is 4, nowDate is 3, and the steps read Thursday and Friday. The name pairs
		// must stay matched to this mapping.
		switch (nowDate){
			case 0:
				c.add(Calendar.DAY_OF_MONTH, 1);
				aq.id(R.id.step_2_week).getTextView().setText("星期一");
				// Dates are month-day without padding, and Calendar.MONTH is zero-based, hence the
				// +1. On 31 December the first add rolls to month 0, day 1, which is shown as
				// "1-1".
				aq.id(R.id.step_2_date).getTextView().setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				aq.id(R.id.step_3_week).getTextView().setText("星期二");
				// The second add must come after step 2's date is read, because both steps use the
				// same Calendar.
				c.add(Calendar.DAY_OF_MONTH, 1);
				aq.id(R.id.step_3_date).getTextView().setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				break;
			case 1:
				c.add(Calendar.DAY_OF_MONTH, 1);
				aq.id(R.id.step_2_week).getTextView().setText("星期二");
				aq.id(R.id.step_2_date).getTextView().setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				aq.id(R.id.step_3_week).getTextView().setText("星期三");
				c.add(Calendar.DAY_OF_MONTH, 1);
				aq.id(R.id.step_3_date).getTextView().setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				break;
			case 2:
				c.add(Calendar.DAY_OF_MONTH, 1);
				aq.id(R.id.step_2_week).getTextView().setText("星期三");
				aq.id(R.id.step_2_date).getTextView().setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				aq.id(R.id.step_3_week).getTextView().setText("星期四");
				c.add(Calendar.DAY_OF_MONTH, 1);
				aq.id(R.id.step_3_date).getTextView().setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				break;
			case 3:
				c.add(Calendar.DAY_OF_MONTH, 1);
				aq.id(R.id.step_2_week).getTextView().setText("星期四");
				aq.id(R.id.step_2_date).getTextView().setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				aq.id(R.id.step_3_week).getTextView().setText("星期五");
				c.add(Calendar.DAY_OF_MONTH, 1);
				aq.id(R.id.step_3_date).getTextView().setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				break;
			case 4:
				c.add(Calendar.DAY_OF_MONTH, 1);
				aq.id(R.id.step_2_week).getTextView().setText("星期五");
				aq.id(R.id.step_2_date).getTextView().setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				aq.id(R.id.step_3_week).getTextView().setText("星期六");
				c.add(Calendar.DAY_OF_MONTH, 1);
				aq.id(R.id.step_3_date).getTextView().setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				break;
			case 5:
				c.add(Calendar.DAY_OF_MONTH, 1);
				aq.id(R.id.step_2_week).getTextView().setText("星期六");
				aq.id(R.id.step_2_date).getTextView().setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				aq.id(R.id.step_3_week).getTextView().setText("星期日");
				c.add(Calendar.DAY_OF_MONTH, 1);
				aq.id(R.id.step_3_date).getTextView().setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				break;
			// Saturday wraps to Sunday and Monday; Calendar.add carries the dates across week,
			// month or year ends.
			case 6:
				c.add(Calendar.DAY_OF_MONTH, 1);
				aq.id(R.id.step_2_week).getTextView().setText("星期日");
				aq.id(R.id.step_2_date).getTextView().setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				aq.id(R.id.step_3_week).getTextView().setText("星期一");
				c.add(Calendar.DAY_OF_MONTH, 1);
				aq.id(R.id.step_3_date).getTextView().setText((c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
				break;
		}
	}
}
