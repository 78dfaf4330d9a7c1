package com.cn.qt.sll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn.qt.sll.interfaces.ListElement;

import java.util.ArrayList;
import java.util.List;

/**
 * ListElement 列表的Adapter: each row is the view its ListElement returns.
 * The adapter keeps its own copy of the elements, so callers may clearList() and then addList() the
 * same list they keep. MoneyListViewAdapter, MessageListViewAdapter, VideoCardListAdapter,
 * AnswerListAdapter and AddressListAdapter are this class under their own names.
 */
public class ListElementAdapter extends BaseAdapter
{
	protected Context context;
	protected LayoutInflater layoutInflater;
	protected ArrayList<ListElement> resultList = new ArrayList<ListElement>();
	
	public ListElementAdapter(Context context)
	{
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public void addList(List<ListElement> list)
	{
		resultList.addAll(list);
	}
	
	public void clearList()
	{
		resultList.clear();
	}

	@Override
	public int getCount()
	{
		return resultList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return resultList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return resultList.get(position).getViewForListElement(layoutInflater, context, convertView);
	}
}
