/*
 * Contract for one list row that carries its own layout id and clickable flag, and builds or
 * reuses its row view from convertView.
 */
package com.cn.qt.sll.interfaces;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 列表中的一项，由各 ListElement 适配器调用 getViewForListElement 取得视图。
 */
public interface ListElement {

	int getLayoutId();

	void setLayoutId(int layoutId);

	boolean isClickable();

	void setClickable(boolean clickable);

	View getViewForListElement(LayoutInflater layoutInflater, Context context, View convertView);
}
