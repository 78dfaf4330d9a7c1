/*
 * Supplies a fixed list row with no data bound. The constructor inflates
 * addressinfo_listview_item2 once, and every getViewForListElement call returns that same view,
 * ignoring the inflater and convertView passed in.
 */
package com.cn.qt.sll.element;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cn.qt.sll.R;
import com.cn.qt.sll.interfaces.ListElement;

public class AddressInfoListElement2 implements ListElement {
	private Context context2;
	private View detailView;
	private String userId;
	
	private LinearLayout add_new_address;
	public AddressInfoListElement2(Context context,String userId) {
		super();
		this.context2 = context;
		this.userId=userId;
		LayoutInflater layoutI = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		detailView = layoutI.inflate(R.layout.addressinfo_listview_item2, null);

	}

	@Override
	public int getLayoutId() {
		// Layout id is fixed at 0 and clickable at false; both setters are empty, so callers
		// cannot change either.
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
