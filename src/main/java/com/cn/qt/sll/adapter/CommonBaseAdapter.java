package com.cn.qt.sll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 列表Adapter基类: 每行是 listMap 中的一个 Map, 行布局为 itemTemplateId.
 * getView inflates a new row each time (the subclasses fill a row as if it were new, never resetting a
 * reused one), then lets the subclass fill it in creatView.
 */
public abstract class CommonBaseAdapter extends BaseAdapter
{
	protected Context context;
	protected List<Map<String, Object>> listMap;
	protected int itemTemplateId;
	
	public CommonBaseAdapter(Context context, List<Map<String, Object>> listMap, int itemTemplateId)
	{
		this.context = context;
		this.listMap = listMap;
		this.itemTemplateId = itemTemplateId;
	}

	@Override
	public int getCount()
	{
		return listMap.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return creatView(position, LayoutInflater.from(context).inflate(itemTemplateId, parent, false), parent);
	}

	/**
	 * 填充一行. convertView is a newly inflated row.
	 */
	protected abstract View creatView(int position, View convertView, ViewGroup parent);
}
