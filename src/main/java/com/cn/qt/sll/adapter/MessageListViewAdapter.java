/*
 * Adds no behaviour; each row comes from its ListElement via ListElementAdapter.
 */
package com.cn.qt.sll.adapter;

import android.content.Context;

/**
 * 消息列表的Adapter (see ListElementAdapter).
 */
public class MessageListViewAdapter extends ListElementAdapter
{
	public MessageListViewAdapter(Context context)
	{
		super(context);
	}
}
