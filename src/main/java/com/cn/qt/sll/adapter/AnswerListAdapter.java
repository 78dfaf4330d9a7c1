/*
 * Adds no behaviour; each row comes from its ListElement via ListElementAdapter.
 */
package com.cn.qt.sll.adapter;

import android.content.Context;

/**
 * 答题列表的Adapter (see ListElementAdapter).
 */
public class AnswerListAdapter extends ListElementAdapter
{
	public AnswerListAdapter(Context context)
	{
		super(context);
	}
}
