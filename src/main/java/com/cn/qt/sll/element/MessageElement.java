/*
 * Shows one message as a list row. The constructor inflates message_listview_item once, and each
 * getViewForListElement call writes the MessageBean's content and a slice of its creation time
 * into that view, hides the mobile number field and returns the same view. A null bean returns the
 * row unfilled.
 */
package com.cn.qt.sll.element;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cn.qt.sll.R;
import com.cn.qt.sll.bean.MessageBean;
import com.cn.qt.sll.interfaces.ListElement;
import com.androidquery.AQuery;

public class MessageElement implements ListElement {
	private Context context2;
	private View detailView;
	private TextView content_info;
	private TextView mobile_number;
	private TextView date;
	MessageBean messageBean;

	public MessageElement(Context context, MessageBean messageBean) {
		super();
		this.context2 = context;
		this.messageBean = messageBean;
		LayoutInflater layoutI = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		detailView = layoutI.inflate(R.layout.message_listview_item, null);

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
		if (messageBean != null) {
			new AQuery(context2);
			content_info = (TextView) detailView.findViewById(R.id.content_info);
			mobile_number=(TextView) detailView.findViewById(R.id.mobile_number);
			// The mobile number view is hidden on each bind, so only the content and date show.
			mobile_number.setVisibility(View.GONE);
			date = (TextView) detailView.findViewById(R.id.date);
			content_info.setText(messageBean.getContent());
			date.setText(stirngJiequDate(messageBean.getCreateTime()));
		}
		return detailView;

	}

	// Masks the middle digits of a mobile number
	private String stirngJiequMobile(String mobile) {
		String head = mobile;
		head = (String) head.subSequence(0, 3);
		String tail = mobile;
		tail = (String) tail.subSequence(8, 11);
		mobile = head+"****"+tail;
		return mobile;
	}

	/**
	 * Returns the eleven characters at indexes 5 through 15, so the time string must have at least
	 * 16 characters or subSequence throws; a null string throws NullPointerException.
	 */
	private String stirngJiequDate(String date) {
		date = (String) date.subSequence(5, 16);
		return date;
	}
}
