/*
 * Provides a static row. The constructor inflates huodong_listview_item once, and every
 * getViewForListElement call returns that same view unchanged with no data bound, while the layout
 * id and clickable state stay fixed at 0 and false.
 */
package com.cn.qt.sll.element;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cn.qt.sll.R;
import com.cn.qt.sll.interfaces.ListElement;

public class HuoDongElement implements ListElement {

	private Context context;
	private View detailView;
	
	public HuoDongElement(Context context) {
		super();
		this.context = context;
		LayoutInflater layoutI = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		detailView = layoutI.inflate(R.layout.huodong_listview_item, null);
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

	@Override
	public View getViewForListElement(LayoutInflater layoutInflater,
			Context context, View convertView) {
		return detailView;
	}

}
