package com.cn.qt.sll.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的Adapter (also the base of DetailsViewPagerAdapter). Holds the caller's list by reference, so views added to it later are counted.
 */
public class ViewPagerAdapter extends PagerAdapter
{
	private List<View> views;
	
	public ViewPagerAdapter(List<View> views)
	{
		this.views = views;
	}

	@Override
	public int getCount()
	{
		return views != null ? views.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		container.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
