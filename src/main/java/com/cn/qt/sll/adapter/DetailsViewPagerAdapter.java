package com.cn.qt.sll.adapter;

import android.view.View;

import java.util.List;

/**
 * 应用详情页(详情、评论两页)的Adapter: the same pager as ViewPagerAdapter.
 */
public class DetailsViewPagerAdapter extends ViewPagerAdapter
{
	public DetailsViewPagerAdapter(List<View> views)
	{
		super(views);
	}
}
