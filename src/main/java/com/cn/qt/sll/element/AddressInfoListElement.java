/*
 * Shows one saved address as a list row. The constructor inflates addressinfo_listview_item once,
 * and each getViewForListElement call fills that same view from the AddressInfoBean and returns
 * it, ignoring the passed inflater and convertView. The bean's position picks the row's
 * background, and the name and address go into two text views. Layout id and clickable state are
 * fixed at 0 and false, and their setters do nothing.
 */
package com.cn.qt.sll.element;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.qt.sll.R;
import com.cn.qt.sll.bean.AddressInfoBean;
import com.cn.qt.sll.interfaces.ListElement;

public class AddressInfoListElement implements ListElement {
	private Context context2;
	private View detailView;
	private String userId;
	private AddressInfoBean addressInfoBean;
	private RelativeLayout address_info;
	private TextView address_detailinfo;
	private LinearLayout add_new_address;
	private TextView name_info;

	public AddressInfoListElement(Context context,
			AddressInfoBean addressInfoBean, String userId) {
		super();
		this.context2 = context;
		this.addressInfoBean = addressInfoBean;
		this.userId = userId;
		LayoutInflater layoutI = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		detailView = layoutI.inflate(R.layout.addressinfo_listview_item, null);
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
		// With a null bean, the inflated row is returned with no data bound.
		if (addressInfoBean != null) {
			address_info = (RelativeLayout) detailView
					.findViewById(R.id.address_info);
			// Position 0 gets the add_address_up background and every other position gets
			// add_address_center, so the first row looks different from the rest.
			if(addressInfoBean.getPostion()==0){
				address_info.setBackgroundResource(R.drawable.add_address_up);
			}else{
				address_info.setBackgroundResource(R.drawable.add_address_center);
			}
			name_info = (TextView) detailView.findViewById(R.id.name_info);
			address_detailinfo = (TextView) detailView
					.findViewById(R.id.address_detailinfo);
			name_info.setText(addressInfoBean.getName());
			address_detailinfo.setText(addressInfoBean.getAddress());
		}
		return detailView;

	}
}
