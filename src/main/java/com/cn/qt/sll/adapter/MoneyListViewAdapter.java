/*
 * Adds no behaviour; each row comes from its ListElement via ListElementAdapter.
 */
package com.cn.qt.sll.adapter;

import android.content.Context;

/**
 * 榜单列表的Adapter (see ListElementAdapter).
 */
public class MoneyListViewAdapter extends ListElementAdapter
{
	public MoneyListViewAdapter(Context context)
	{
		super(context);
	}
}
