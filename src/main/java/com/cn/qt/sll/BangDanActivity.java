/*
 * Shows three leaderboards fetched from the server, under a header with the user's balance and
 * level. The header values come from the levelIcon, bandrCount and experience extras. Two buttons
 * open ExpActivity and NiuBiActivity and pass on userId and mobile. Each of the three tab buttons
 * swaps layout visibility and posts a request. success parses the reply into that tab's MoneyInfo
 * list and puts a fragment holding the list into the shared container. The money board loads on
 * open. A static reference to the live instance lets the fragments finish it.
 */
package com.cn.qt.sll;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.bean.MoneyInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;
import com.androidquery.AQuery;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangDanActivity extends AjaxActivity{
	
	/**
	 * Set in onCreate, cleared in onDestroy. The list fragments call finish on it from their back buttons.
	 */
	public static BangDanActivity bangDanActivity;
	private ImageButton top_money_button,renxing_button,laomo_button,add_button_level,add_button_exp;
	/**
	 * Each tab owns a pair of layouts: the plain one is shown only while that tab is chosen, and
	 * its _2 twin is shown otherwise. The three click handlers keep one plain layout visible at a
	 * time.
	 */
	private RelativeLayout select_relativeLayout1,select_relativeLayout2,select_relativeLayout3;
	private RelativeLayout select_relativeLayout1_2,select_relativeLayout2_2,select_relativeLayout3_2;
	private TextView niubi_text,level_text;
	//用户的经验
	private String experience;
	/**
	 * Both are raw intent extras. bandrCount is also passed on to NiuBiActivity.
	 */
	private String levelIcon,bandrCount;
	/**
	 * Scratch reference, reassigned for every row parsed in success.
	 */
	private MoneyInfo moneyInfo;
	
	/**
	 * Filled by success case 0 and handed to BangDanMoneyFragment. It is cleared at the start of
	 * each case 0 reply, so repeated taps replace the rows rather than append to them.
	 */
	private List<MoneyInfo> moneyList = new ArrayList<MoneyInfo>();
	/**
	 * Same role for case 1 and BangDanRenXingFragment.
	 */
	private List<MoneyInfo> renXingList = new ArrayList<MoneyInfo>();
	/**
	 * Same role for case 2 and BangDanLaoMoFragment.
	 */
	private List<MoneyInfo> laoMoList = new ArrayList<MoneyInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangdan);
		// Set before any list fragment exists, because every fragment's back button calls finish
		// through this field.
		bangDanActivity = this;
		AQuery aq = new AQuery(this);
		
		levelIcon = this.getIntent().getStringExtra("levelIcon");
		bandrCount = this.getIntent().getStringExtra("bandrCount");
		experience = this.getIntent().getStringExtra("experience");
		add_button_level = (ImageButton)findViewById(R.id.add_button_level);
		add_button_level.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				AppContext.getInstance().put("QuestionFromFlag", "bangdan");
				// userId and mobile are read from this activity's own intent at click time and
				// passed on with the screen's marker extras.
				Intent intent = new Intent();
				intent.setClass(BangDanActivity.this, ExpActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("FromBangDanPageFlag", "bangdan");
				intent.putExtra("QuestionFromFlag", "bangdan");
				intent.putExtra("DuiLiuLiangFromFlag", "bangdan");
				intent.putExtra("VideoCardFromFlag", "bangdan");
				intent.putExtra("VideoFromFlag", "bangdan");
				startActivity(intent);
			}
		});
		
		add_button_exp = (ImageButton)findViewById(R.id.add_button_exp);
		add_button_exp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AppContext.getInstance().put("QuestionFromFlag", "bangdan");
				AppContext.getInstance().put("FromFlag", "bangdan");
				Intent intent = new Intent();
				intent.setClass(BangDanActivity.this, NiuBiActivity.class);
				intent.putExtra("userId", getIntent().getStringExtra("userId"));
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("bandrCount", bandrCount);
				intent.putExtra("NiCaiFromFlag", "bangdan");
				intent.putExtra("QuestionFromFlag", "bangdan");
				intent.putExtra("VideoFromFlag", "bangdan");
				startActivity(intent);
			}
		});
		
		niubi_text = (TextView)findViewById(R.id.niubi_text);
		// Rounds the balance half-up to two decimals, so "12.345" shows as "12.35" and "7" as
		// "7.00". A null or non-numeric bandrCount makes the BigDecimal constructor throw, so the
		// starting intent must carry a numeric string.
		niubi_text.setText(String.valueOf(new BigDecimal(bandrCount).setScale(2,BigDecimal.ROUND_HALF_UP)));
		
		level_text = (TextView)findViewById(R.id.level_text);
		level_text.setText(experience);
		
		// A non-empty icon name is trimmed, appended to a fixed image host and loaded by AQuery. A
		// null or empty name falls back to the bundled level_icon1 drawable.
		if(!"".equals(levelIcon) && levelIcon != null){
			aq.id(R.id.level_icon1).image("http://img.example/" +levelIcon.toString().trim());
		}else{
			aq.id(R.id.level_icon1).image(R.drawable.level_icon1);
		}
	
		select_relativeLayout1 = (RelativeLayout)findViewById(R.id.select_relativeLayout1);
		select_relativeLayout1_2 = (RelativeLayout)findViewById(R.id.select_relativeLayout1_2);
		
		select_relativeLayout2 = (RelativeLayout)findViewById(R.id.select_relativeLayout2);
		select_relativeLayout2_2 = (RelativeLayout)findViewById(R.id.select_relativeLayout2_2);
		
		select_relativeLayout3 = (RelativeLayout)findViewById(R.id.select_relativeLayout3);
		select_relativeLayout3_2 = (RelativeLayout)findViewById(R.id.select_relativeLayout3_2);
		
		top_money_button = (ImageButton)findViewById(R.id.top_money_button);
		top_money_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				select_relativeLayout1.setVisibility(View.VISIBLE);
				select_relativeLayout1_2.setVisibility(View.GONE);
				
				select_relativeLayout2.setVisibility(View.GONE);
				select_relativeLayout2_2.setVisibility(View.VISIBLE);
				
				select_relativeLayout3.setVisibility(View.GONE);
				select_relativeLayout3_2.setVisibility(View.VISIBLE);
				
				// Every tap sends a fresh request. The shown fragment is replaced only when a
				// successful reply arrives.
				initDataMoney();
			}
		});
		
		renxing_button = (ImageButton)findViewById(R.id.renxing_button);
		renxing_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				select_relativeLayout2.setVisibility(View.VISIBLE);
				select_relativeLayout2_2.setVisibility(View.GONE);
				
				select_relativeLayout1.setVisibility(View.GONE);
				select_relativeLayout1_2.setVisibility(View.VISIBLE);
				
				select_relativeLayout3.setVisibility(View.GONE);
				select_relativeLayout3_2.setVisibility(View.VISIBLE);
				
				initDataRenXing();
			}
		});
		laomo_button = (ImageButton)findViewById(R.id.laomo_button);
		laomo_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				select_relativeLayout3.setVisibility(View.VISIBLE);
				select_relativeLayout3_2.setVisibility(View.GONE);
				
				select_relativeLayout1.setVisibility(View.GONE);
				select_relativeLayout1_2.setVisibility(View.VISIBLE);
				
				select_relativeLayout2.setVisibility(View.GONE);
				select_relativeLayout2_2.setVisibility(View.VISIBLE);
				
				initDataLaoMo();
			}
		});
		
		// Loads the money board on open. The tab layouts keep their layout-file visibility until a
		// tab is tapped.
		initDataMoney();
	}
	

	/**
	 * 初始化fragment
	 */
	private void fragmentMoney(){
		
		// Passes moneyList through a Bundle under the key moneyList, which the fragment reads
		// back. It replaces whatever sits in bangdan_listview_relativeLayout.
		// commitAllowingStateLoss lets a reply that arrives after state is saved still commit,
		// instead of throwing IllegalStateException.
		BangDanMoneyFragment bangDanFragment = new BangDanMoneyFragment();
	    FragmentManager fragmentManager = getFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    Bundle bundle = new Bundle();
	    bundle.putSerializable("moneyList", (Serializable)moneyList);
	    bangDanFragment.setArguments(bundle);
	    fragmentTransaction.replace(R.id.bangdan_listview_relativeLayout, bangDanFragment);  
	    fragmentTransaction.addToBackStack(null);
	    fragmentTransaction.commitAllowingStateLoss();
		
	}
	/**
	 * 初始化fragment
	 */
	private void fragmentRenXing(){
		
		// Same as fragmentMoney, but with renXingList under the key renXingList.
		BangDanRenXingFragment bangDanFragment = new BangDanRenXingFragment();
	    FragmentManager fragmentManager = getFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    Bundle bundle = new Bundle();
	    bundle.putSerializable("renXingList", (Serializable)renXingList);
	    bangDanFragment.setArguments(bundle);
	    fragmentTransaction.replace(R.id.bangdan_listview_relativeLayout, bangDanFragment);  
	    fragmentTransaction.addToBackStack(null);
	    fragmentTransaction.commitAllowingStateLoss();
		
	}
	/**
	 * 初始化fragment
	 */
	private void fragmentLaoMo(){
		
		// Same as fragmentMoney, but with laoMoList under the key laoMoList.
		BangDanLaoMoFragment bangDanFragment = new BangDanLaoMoFragment();
	    FragmentManager fragmentManager = getFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    Bundle bundle = new Bundle();
	    bundle.putSerializable("laoMoList", (Serializable)laoMoList);
	    bangDanFragment.setArguments(bundle);
	    fragmentTransaction.replace(R.id.bangdan_listview_relativeLayout, bangDanFragment);  
	    fragmentTransaction.addToBackStack(null);
	    fragmentTransaction.commitAllowingStateLoss();
		
	}
	
	/**
	 * 获取老魔数据
	 */
	private void initDataLaoMo(){
		// Posts with id 2, which success handles in case 2. The path comes from the lao_mo_bang
		// string resource added to a fixed host. The only parameter is the device id from
		// Constance, sent as imei.
		String imei = Constance.getDeviceId(act);
		String url = "http://api.example" + getString(R.string.lao_mo_bang);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", imei);
		ajaxPost(2, url, params, null);	
	}
	/**
	 * 获取任性数据
	 */
	private void initDataRenXing(){
		// Posts with id 1, handled by case 1. The path comes from the top_wilful resource.
		String imei = Constance.getDeviceId(act);
		String url = "http://api.example" + getString(R.string.top_wilful);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", imei);
		ajaxPost(1, url, params, null);	
	}
	/**
	 * 获取土豪数据
	 */
	private void initDataMoney(){
		
		// Posts with id 0, handled by case 0. The path comes from the top_money resource.
		String imei = Constance.getDeviceId(act);
		String url = "http://api.example" + getString(R.string.top_money);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", imei);
		ajaxPost(0, url, params, null);	
	}
	
	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		case 0:
			try{
				// Cleared before parsing. If a three-entry reply lacks nick in its second entry,
				// the list ends holding one row and no fragment is built.
				moneyList.clear();
				JSONObject data = new JSONObject(result);
				String code = data.getString("result");
				String desc = data.getString("desc");
				// data is read before result is checked. A reply without a data object therefore
				// throws and is logged, even when result is not "200", and its desc is never
				// shown.
				JSONObject data1 = data.getJSONObject("data");
				
				if(code.equals("200")||code=="200"){
					JSONArray results = data1.getJSONArray("list");
					
					for(int i=0;i<results.length();i++){
						moneyInfo = new MoneyInfo();
						JSONObject res = results.getJSONObject(i);
						moneyInfo.setBandrCount(res.getString("bandrCount").toString().trim());
						moneyInfo.setHead(res.getString("head").toString().trim());
						moneyInfo.setNick(res.getString("nick").toString().trim());
						moneyList.add(moneyInfo);
					}
					// Called after the loop, so the fragment gets the full list in server order.
					fragmentMoney();
				}else{
					Toast.makeText(act,desc,Toast.LENGTH_LONG).show();
				}
				
			}catch(JSONException e){
				Logger.e("SLL", e.getMessage());
			}
			break;
		case 1:
			try{
				// Same parsing as case 0, into renXingList.
				renXingList.clear();
				JSONObject data = new JSONObject(result);
				String code = data.getString("result");
				String desc = data.getString("desc");
				JSONObject data1 = data.getJSONObject("data");
				
				if(code.equals("200")||code=="200"){
					JSONArray results = data1.getJSONArray("list");
					
					for(int i=0;i<results.length();i++){
						moneyInfo = new MoneyInfo();
						JSONObject res = results.getJSONObject(i);
						moneyInfo.setBandrCount(res.getString("bandrCount").toString().trim());
						moneyInfo.setHead(res.getString("head").toString().trim());
						moneyInfo.setNick(res.getString("nick").toString().trim());
						renXingList.add(moneyInfo);
					}
					fragmentRenXing();
				}else{
					Toast.makeText(act,desc,Toast.LENGTH_LONG).show();
				}
				
			}catch(JSONException e){
				Logger.e("SLL", e.getMessage());
			}
			break;
		case 2:
			try{
				// Same parsing as case 0, into laoMoList.
				laoMoList.clear();
				JSONObject data = new JSONObject(result);
				String code = data.getString("result");
				String desc = data.getString("desc");
				JSONObject data1 = data.getJSONObject("data");
				
				if(code.equals("200")||code=="200"){
					JSONArray results = data1.getJSONArray("list");
					
					for(int i=0;i<results.length();i++){
						moneyInfo = new MoneyInfo();
						JSONObject res = results.getJSONObject(i);
						moneyInfo.setBandrCount(res.getString("bandrCount").toString().trim());
						moneyInfo.setHead(res.getString("head").toString().trim());
						moneyInfo.setNick(res.getString("nick").toString().trim());
						laoMoList.add(moneyInfo);
					}
					fragmentLaoMo();
				}else{
					Toast.makeText(act,desc,Toast.LENGTH_LONG).show();
				}
				
			}catch(JSONException e){
				Logger.e("SLL", e.getMessage());
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(BangDanActivity.this, LandingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userId", getIntent().getStringExtra("userId"));
		intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only if it still points at this instance, so a newer BangDanActivity
		// created before this one is destroyed keeps its reference.
		if (bangDanActivity == this) {
			bangDanActivity = null;
		}
	}
}
