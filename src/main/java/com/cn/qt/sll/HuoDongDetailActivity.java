/*
 * Shows an activity list made of a single HuoDongElement, displayed through a ListElementAdapter
 * bound to the ListView.
 */
package com.cn.qt.sll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.qt.sll.adapter.ListElementAdapter;
import com.cn.qt.sll.element.HuoDongElement;
import com.cn.qt.sll.interfaces.ListElement;
import com.cn.sc.activity.AjaxActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态活动列表
 */
public class HuoDongDetailActivity extends AjaxActivity {

	private ImageView mback;
	private TextView mtitle;
	private ListView huodong_list;
	private ListElementAdapter huodongAdapter;
	private List<ListElement> maindetailsList = new ArrayList<ListElement>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodongdetail);

		mback = (ImageView) findViewById(R.id.back);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("活动");

		huodong_list = (ListView) findViewById(R.id.huodong_list);
		huodongAdapter = new ListElementAdapter(this);
		huodong_list.setAdapter(huodongAdapter);

		// The list is filled once in onCreate with one element. clearList then addList replaces
		// the adapter's contents, and notifyDataSetChanged makes the ListView redraw with them.
		maindetailsList.add(new HuoDongElement(this));
		huodongAdapter.clearList();
		huodongAdapter.addList(maindetailsList);
		huodongAdapter.notifyDataSetChanged();
	}
}
