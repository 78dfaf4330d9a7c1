/*
 * Lists the user's saved delivery addresses from a server request keyed by device id and userId,
 * picking one of two layouts once the reply shows whether any addresses exist. A non-empty reply
 * fills a ListView with one element per address plus a trailing add-address entry. Tapping any row
 * or the empty-state button opens AddNewAddressActivity, passing the tapped address when there is
 * one. Back reopens PersonInfoActivity, forwarding the userDetailInfo extra and the
 * "PersonalDataFromFLag" value that MyActivity stored in AppContext.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.qt.sll.adapter.AddressListAdapter;
import com.cn.qt.sll.bean.AddressInfoBean;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.element.AddressInfoListElement;
import com.cn.qt.sll.element.AddressInfoListElement2;
import com.cn.qt.sll.interfaces.ListElement;
import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends AjaxActivity{
	private LinearLayout add_new_address; 
	private ListView add_new_address_list;
	private ImageButton person_back_button; 
	private AddressListAdapter adapter;
	private AddressInfoBean addressInfoBean;
	/**
	 * Holds one element per address plus the trailing add entry, while addressInfoList holds only
	 * addresses, so index i points to the same address in both for every i below
	 * maindetailsList.size()-1.
	 */
	private List<ListElement> maindetailsList = new ArrayList<ListElement>();
	private List<AddressInfoBean> addressInfoList = new ArrayList<AddressInfoBean>();
	private JSONArray results;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No layout is set here; success sets one after the reply arrives, so views and the
		// adapter stay null until then.
		initData();
	}
	/**
	 * Used for the empty-list layout, which has an add button but no ListView, so adapter is never
	 * created on this path.
	 */
	public void findView1() {
		person_back_button = (ImageButton) findViewById(R.id.person_back_button);
		person_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		add_new_address = (LinearLayout) findViewById(R.id.add_new_address);
		add_new_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyAddressActivity.this, AddNewAddressActivity.class);
				Bundle b=new Bundle();
				b.putSerializable("userDetailInfo",getIntent().getSerializableExtra("userDetailInfo"));
				intent.putExtras(b);
				intent.putExtra("userId",getIntent().getStringExtra("userId"));
				intent.putExtra("mobile",getIntent().getStringExtra("mobile"));
				startActivity(intent);
			}
		});
	}
	/**
	 * Creates the adapter that success fills next, so it has to run before the adapter calls in
	 * success.
	 */
	public void findView2() {
		person_back_button = (ImageButton) findViewById(R.id.person_back_button);
		person_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		add_new_address_list = (ListView) findViewById(R.id.add_new_address_list);
		add_new_address_list.setVerticalScrollBarEnabled(false);
		adapter = new AddressListAdapter(this);
		add_new_address_list.setAdapter(adapter);
		add_new_address_list.setOnItemClickListener(onItemClickListener);
	}
	private void initData() {
		String imei = Constance.getDeviceId(act);
		String url = "http://android.api.app.example" + getString(R.string.find_custtomer_address);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", imei);
		params.put("userId", getIntent().getStringExtra("userId"));
		ajaxPost(0, url, params, null);
	}
	
	   private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MyAddressActivity.this, AddNewAddressActivity.class);
				Bundle b=new Bundle();
				// The bundle is put into the intent only after the address check below, so an
				// address added to it still travels with the intent.
				b.putSerializable("userDetailInfo",getIntent().getSerializableExtra("userDetailInfo"));
				intent.putExtra("userId",getIntent().getStringExtra("userId"));
				intent.putExtra("mobile",getIntent().getStringExtra("mobile"));
				// the last list item is the "add new address" entry and carries no address
				if(maindetailsList.size()-1 != position){
					b.putSerializable("addressInfoBean",addressInfoList.get(position));
				}
				intent.putExtras(b);
				startActivity(intent);
			}
		};
		@Override
		public void onBackPressed() {
			Intent intent = new Intent();
			intent.setClass(MyAddressActivity.this, PersonInfoActivity.class);
			Bundle b=new Bundle();
			b.putSerializable("userDetailInfo",getIntent().getSerializableExtra("userDetailInfo"));
			intent.putExtras(b);
			intent.putExtra("userId",getIntent().getStringExtra("userId"));
			intent.putExtra("mobile",getIntent().getStringExtra("mobile"));
			// Reads the flag MyActivity stored in AppContext; if nothing was stored under that
			// key, the extra is null.
			intent.putExtra("PersonalDataFromFLag",(String)AppContext.getInstance().get("PersonalDataFromFLag"));
			startActivity(intent);
			finish();
		}
		@Override
		public void success(int ajaxId, String result) {
			JSONObject object = null;
			JSONObject obj = null;
			switch (ajaxId) {
			case 0:
				try {
					object = new JSONObject(result);
					String code = object.getString("result");
					String desc = object.getString("desc");
					if (code.equals("200") || code == "200") {
						obj=object.getJSONObject("data");
						results= obj.getJSONArray("list");
						// An empty "list" array shows the empty-state layout; one or more entries
						// show the list layout.
						if (results.length() > 0) {
							setContentView(R.layout.activity_personinfo_my_address2);
							findView2();
							for (int i = 0; i < results.length(); i++) {
								addressInfoBean = new AddressInfoBean();
								JSONObject res = results.getJSONObject(i);
								addressInfoBean.setAddress(res.getString("address").toString().trim());
								addressInfoBean.setId(res.getString("id").toString().trim());
								addressInfoBean.setMobile(res.getString("mobile").toString().trim());
								addressInfoBean.setName(res.getString("name").toString().trim());
								addressInfoBean.setPostCode(res.getString("postCode").toString().trim());
								addressInfoBean.setUserId(res.getString("userId").toString().trim());
								// Records each address's index in the reply, which matches its row
								// position because rows are added in the same order.
								addressInfoBean.setPostion(i);
								AddressInfoListElement element = new AddressInfoListElement(this, addressInfoBean,getIntent().getStringExtra("userId"));
								maindetailsList.add(element);
								addressInfoList.add(addressInfoBean);
							}
							// Added after the loop so it is always the last row, which the
							// item-click check relies on.
							ListElement addNewAddressElement = new AddressInfoListElement2(this,getIntent().getStringExtra("userId"));
							maindetailsList.add(addNewAddressElement);
							// clearList empties the adapter before the whole collected list is
							// added, so it does not keep rows from an earlier fill.
							adapter.clearList();
							adapter.addList(maindetailsList);
							adapter.notifyDataSetChanged();
						} else {
							setContentView(R.layout.activity_personinfo_my_address);
							findView1();
						}
					} else {
						// A non-"200" result shows the server's desc text as a long toast and
						// leaves no layout set.
						Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A parse error inside the loop comes after the list layout is already set, so
					// the screen shows an empty list and the error is only logged.
					Logger.e("SLL",e.getMessage());
				}
				break;
			default:
				break;
			}
		}
}
