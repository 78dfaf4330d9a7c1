/*
 * Lists the renxing leaderboard supplied by BangDanActivity through the renXingList argument.
 * onCreateView inflates the view, attaches a new MoneyListViewAdapter and sets the back button.
 * initData then converts each MoneyInfo into a MoneyBangDanElement carrying its index and loads
 * them into the adapter.
 */
package com.cn.qt.sll;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cn.qt.sll.adapter.MoneyListViewAdapter;
import com.cn.qt.sll.bean.MoneyInfo;
import com.cn.qt.sll.element.MoneyBangDanElement;
import com.cn.qt.sll.interfaces.ListElement;

import java.util.ArrayList;
import java.util.List;

public class BangDanRenXingFragment extends Fragment{
	
	private Context context;
	private ImageButton bangdan_back_button;
	private ListView money_bangdan_list;
	private MoneyListViewAdapter moneyListViewAdapter;
	
	private List<ListElement> maindetailsList = new ArrayList<ListElement>();
	private List<MoneyInfo> renXingList;
	private MoneyInfo moneyInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		context = getActivity();
		View v = inflater.inflate(R.layout.bangdan_renxing_fragment, container, false);
		
		money_bangdan_list = (ListView)v.findViewById(R.id.money_bangdan_list);
		money_bangdan_list.setVerticalScrollBarEnabled(false);
		moneyListViewAdapter = new MoneyListViewAdapter(context);
		money_bangdan_list.setAdapter(moneyListViewAdapter);
		
		bangdan_back_button = (ImageButton)v.findViewById(R.id.bangdan_back_button);
		bangdan_back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the host BangDanActivity, not just this fragment. It relies on the static
				// field still being set.
				BangDanActivity.bangDanActivity.finish();
			}
		});
		initData();
		return v;
	}
	
	/**
	 * 初始化listview数据
	 */
	private void initData(){
		
		maindetailsList.clear();
		// Same key that fragmentRenXing stores. A null arguments Bundle throws here.
		renXingList = (List<MoneyInfo>) this.getArguments().get("renXingList");
		for(int i=0;i<renXingList.size();i++){
			moneyInfo = renXingList.get(i);
			MoneyBangDanElement moneyBangDanElement = new MoneyBangDanElement(context, moneyInfo);
			// Positions start at 0 and follow the order of the reply.
			moneyBangDanElement.setPostion(i);
			maindetailsList.add(moneyBangDanElement);
		}
		
		// The old rows are cleared before the new ones are added, then the list view is told to
		// redraw.
		moneyListViewAdapter.clearList();
		moneyListViewAdapter.addList(maindetailsList);
		moneyListViewAdapter.notifyDataSetChanged();
	}
}
