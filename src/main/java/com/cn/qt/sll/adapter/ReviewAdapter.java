/*
 * Fills a review row with the sendTime, content and nick values from the map at the given
 * position, writing them through AQuery into the convertView it returns.
 */
package com.cn.qt.sll.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cn.qt.sll.R;
import com.androidquery.AQuery;

import java.util.List;
import java.util.Map;

/**
 * 
 * 评论的Adapter
 * 
 */
@SuppressWarnings("unchecked")
public class ReviewAdapter extends CommonBaseAdapter {

	public ReviewAdapter(Context context, List<Map<String, Object>> listMap, int itemTemplateId) {
		super(context, listMap, itemTemplateId);
	}

	@Override
	protected View creatView(int position, View convertView, ViewGroup parent) {
		// Each of the three keys must be present, since a missing value makes toString throw
		// NullPointerException.
		AQuery aq = new AQuery(convertView);

		aq.id(R.id.reviewTime).text(
				listMap.get(position).get("sendTime").toString());
		aq.id(R.id.reviewContent).text(
				listMap.get(position).get("content").toString());
		aq.id(R.id.reviewName).text(
				listMap.get(position).get("nick").toString());
		return convertView;
	}

}
