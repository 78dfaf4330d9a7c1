/*
 * Renders one payment record per list row. creatView reads the map at the given position from the
 * inherited listMap and writes five things through an AQuery wrapped around convertView: a slice
 * of createTime, an income or expense label chosen by type, the signed amount, and a tag chosen by
 * resources. The keys createTime, resources and type must be present, since each value is read
 * with toString.
 */
package com.cn.qt.sll.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.cn.qt.sll.R;
import com.androidquery.AQuery;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class PaymentAdapter extends CommonBaseAdapter {

	public PaymentAdapter(Context context, List<Map<String, Object>> listMap, int itemTemplateId) {
		super(context, listMap, itemTemplateId);
	}

	@Override
	protected View creatView(int position, View convertView, ViewGroup parent) {
		AQuery aq = new AQuery(convertView);
		String resources = listMap.get(position).get("resources").toString();
		String createTime = listMap.get(position).get("createTime").toString();
		// Keeps the five characters at indexes 5 to 9, so createTime must be at least 10
		// characters long or subSequence throws.
		String Time = (String) createTime.subSequence(5, 10);
		aq.id(R.id.menu_date).text(Time);
		// Only type values 1 and 2 are handled; any other value leaves the label, amount and tag
		// views as they were.
		if (listMap.get(position).get("type").toString().equals("1")) {
			aq.id(R.id.zhi).text("收入");
			// Resources 3 shows the count rounded to two places with no plus sign, e.g. count 3
			// shows 3.0. A non-numeric count makes Double.valueOf throw NumberFormatException.
			if (resources.equals("3")) {
				String count = listMap.get(position).get("count").toString();
				aq.id(R.id.menu_record).text(roundTwoPlaces(Double.valueOf(count))+"");
			} else {
				aq.id(R.id.menu_record).text("+"+listMap.get(position).get("count").toString());
			}
			if (resources.equals("2")) {
				aq.id(R.id.menu_tag).text("赠送");
			} else {
				aq.id(R.id.menu_tag).text(listMap.get(position).get("description").toString());
			}
			aq.id(R.id.menu_record).textColor(Color.RED);
		} else if (listMap.get(position).get("type").toString().equals("2")) {
			aq.id(R.id.zhi).text("支出");
			aq.id(R.id.menu_record).text("-"+listMap.get(position).get("count").toString());
			if (resources.equals("2")) {
				aq.id(R.id.menu_tag).text("用户赠送流量");
			} else {
				aq.id(R.id.menu_tag).text(listMap.get(position).get("description").toString());
			}
			aq.id(R.id.menu_record).getTextView().setTextColor(Color.GREEN);
		}
		return convertView;
	}

	// Rounds to two decimal places
	private double roundTwoPlaces(double value) {
		double num = 0.00;
		// For example, 2.346 * 100 = 234.6, which rounds to 235 and gives 2.35. This holds only
		// while value * 100 fits in an int.
		int hundredths = (int) Math.round(value * 100);
		num = hundredths / (double) 100;
		return num;
	}

}
