/*
 * Renders one ranked row. The constructor inflates money_listview_item once, and
 * getViewForListElement binds the MoneyInfo's count, head image and nick into it, then picks a
 * badge from postion. postion is set from outside through setPostion and must be set before the
 * view is requested, since it is read only at bind time.
 */
package com.cn.qt.sll.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.qt.sll.R;
import com.cn.qt.sll.bean.MoneyInfo;
import com.cn.qt.sll.interfaces.ListElement;
import com.cn.qt.sll.util.Util;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import java.math.BigDecimal;

public class MoneyBangDanElement implements ListElement {
	private Context context2;
	private View detailView;
	private MoneyInfo moneyInfo;
	private AQuery aq;
	/**
	 * Defaults to 0, so an element whose setPostion is never called gets the huangguan1 badge.
	 */
	private int postion;
	public MoneyBangDanElement(Context context, MoneyInfo moneyInfo) {
		super();
		this.context2 = context;
		this.moneyInfo = moneyInfo;
		LayoutInflater layoutI = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		detailView = layoutI.inflate(R.layout.money_listview_item, null);

	}

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void setLayoutId(int layoutId) {

	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public void setClickable(boolean clickable) {

	}
	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}
	@Override
	public View getViewForListElement(LayoutInflater layoutInflater,
			Context context, View convertView) {
		if (moneyInfo != null) {
			aq = new AQuery(detailView);
			TextView niubi_text=(TextView) detailView.findViewById(R.id.niubi_text);
			if (!"".equals(moneyInfo.getBandrCount()) && moneyInfo.getBandrCount()!=null) {
				// Rounds to two places with HALF_UP, e.g. 12.345 becomes 12.35 and 7 becomes 7.00.
				// A non-numeric count makes the BigDecimal constructor throw
				// NumberFormatException.
				niubi_text.setText(String.valueOf(new BigDecimal(moneyInfo.getBandrCount()).setScale(2, java.math.BigDecimal.ROUND_HALF_UP)));
			} else {
				niubi_text.setText("");
			}
			
			// Loads the head image with memory and file caching on, a target width of 200 and
			// person_touxiang_demo as the fallback. The overridden callback sets the bitmap itself
			// after passing it through Util.getRoundedCornerBitmap.
			aq.id(R.id.touxiang).image("http://uimg.sample-host.example/head/"+moneyInfo.getHead(), 
					true, true, 200, R.drawable.person_touxiang_demo, new BitmapAjaxCallback() {
						@Override
						protected void callback(String url, ImageView iv,
								Bitmap bm, AjaxStatus status) {
							iv.setImageBitmap(Util.getRoundedCornerBitmap(200,bm));
						}	});
			ImageView paiming_image=(ImageView) detailView.findViewById(R.id.paiming_image);
			TextView biecheng=(TextView) detailView.findViewById(R.id.biecheng);
			if (!"".equals(moneyInfo.getNick()) && moneyInfo.getNick()!=null) {
				biecheng.setText(moneyInfo.getNick());
			} else {
				biecheng.setText("未设置别称");
			}
		
			// Positions 0 to 2 get the huangguan drawables and 3 to 6 the paiming drawables; any
			// other position leaves the badge background as it was.
			if(postion==0){
				paiming_image.setBackgroundResource(R.drawable.huangguan1);
			}else if(postion==1){
				paiming_image.setBackgroundResource(R.drawable.huangguan2);
			}else if(postion==2){
				paiming_image.setBackgroundResource(R.drawable.huangguan3);
			}else if(postion==3){
				paiming_image.setBackgroundResource(R.drawable.paiming4);
			}else if(postion==4){
				paiming_image.setBackgroundResource(R.drawable.paiming5);
			}else if(postion==5){
				paiming_image.setBackgroundResource(R.drawable.paiming6);
			}else if(postion==6){
				paiming_image.setBackgroundResource(R.drawable.paiming7);
			}
		}
		return detailView;

	}
}
