/*
 * Adds no behaviour; each row comes from its ListElement via ListElementAdapter.
 */
package com.cn.qt.sll.adapter;

import android.content.Context;

/**
 * 收货地址列表的Adapter (see ListElementAdapter).
 */
public class AddressListAdapter extends ListElementAdapter
{
	public AddressListAdapter(Context context)
	{
		super(context);
	}
}
