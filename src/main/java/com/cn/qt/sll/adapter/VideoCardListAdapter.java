/*
 * Adds no behaviour; each row comes from its ListElement via ListElementAdapter.
 */
package com.cn.qt.sll.adapter;

import android.content.Context;

/**
 * 视频卡列表的Adapter (see ListElementAdapter).
 */
public class VideoCardListAdapter extends ListElementAdapter
{
	public VideoCardListAdapter(Context context)
	{
		super(context);
	}
}
