package com.cn.qt.sll.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter基类: the subclass sets mContext and absListView itself and implements getView, getCount,
 * getItem and getItemId. alObjects starts as an empty list.
 */
public abstract class MyBaseAdapter extends BaseAdapter
{
	protected Context mContext;
	protected AbsListView absListView;
	protected List<Object> alObjects = new ArrayList<Object>();
}
