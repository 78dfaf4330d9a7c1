/*
 * Runs a scratch-card screen. onCreate sizes the custom card view to the gnc_6 image and posts the
 * winners request (id 2). Its reply fills the scrolling text and then posts the card-state request
 * (id 0), which stores the play count, price, balance and ticket fields and decides whether
 * touching the card may start a play. A touch on the card posts the play request (id 1), whose
 * reply builds the HTML result text and updates the chip label. The play request reuses bandrNum
 * and grade from the last state reply, so it only makes sense after id 0 has succeeded.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qt.sll.bean.WinInfoBean;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.Logger;
import com.cn.qt.sll.view.GuaNiucaiView;
import com.cn.sc.activity.AjaxActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuaNiuCaiActivity extends AjaxActivity {
	
	private GuaNiucaiView guaView;//画布
	
	private ImageButton back_button;
	
	private ImageButton guagua_button;
	/** 中奖滚动信息 */
	private TextView wininfo ;
	
	private WinInfoBean winInfoBean;
	
	/**
	 * Play count from the state reply; the label shows 10 minus it, and the tiers split at 3 and
	 * 10, e.g. count 4 shows 6 plays left and costs coins.
	 */
	private int count;
	
	private TextView count_label;
	/** 花费的牛币 */
	private String needBandr;
	/**
	 * Holds the parsed total balance (bandrCount); it is compared with needNiubi, the parsed
	 * price, to decide whether a paid play is allowed.
	 */
	private double need;
	private String bandrNum;
	/** 目前总牛币数 */
	private String bandrCount;
	/** 所需牛币数 */
	private double needNiubi;
	private String grade;

	private String ticketPromt;//刮完刮刮卡以后的显示内容
	
	/**
	 * Gate so that each card start posts at most one play request: a touch sets it false, the
	 * guagua button sets it true again, and the state reply sets it false when no play is allowed.
	 */
	private boolean flag = true;
	private String niucaiContent;//根据是否中牛币和是否中礼包动态加载
	
	private List<WinInfoBean> winInfoList = new ArrayList<WinInfoBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guaniucai);
		back_button = (ImageButton)findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		count_label = (TextView) findViewById(R.id.count);
		guagua_button = (ImageButton)findViewById(R.id.guagua_button);
		guagua_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reopens the gate before the new state request; if that reply finds the balance
				// too low or the daily limit reached, it closes the gate again.
				flag = true;
				readyGuaGuaAjax();
				guaView.refresh(act);
				guaView.postInvalidate();
			}
		});
		
		
		guaView = (GuaNiucaiView)findViewById(R.id.guagua);
		
		// The drawable is decoded only for its size, so that the card view's layout params match
		// the image's width and height exactly.
		Bitmap widthAndHeight =BitmapFactory.decodeResource(getResources(), R.drawable.gnc_6);
		widthAndHeight = widthAndHeight.copy(Bitmap.Config.ARGB_8888, true);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				widthAndHeight.getWidth(), widthAndHeight.getHeight());
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		guaView.setLayoutParams(layoutParams);

		
		guaView.refresh(this);
		wininfo = (TextView)findViewById(R.id.wininfo);
		getTicketList();
		
	}
	
	
	/**
	 * Posts with no parameters under id 2; case 2 of success handles the reply and always chains
	 * into readyGuaGuaAjax.
	 */
	private void getTicketList(){
		Constance.getDeviceId(act);
		String url = "http://android.api.app.example" + getString(R.string.get_ticket_url);
		Map<String, Object> params = new HashMap<String, Object>();
		ajaxPost(2, url, params, null);
	}
	
	
	
	/**
	 * Id 0 (card state); the userId comes from the intent that started this screen, and the reply
	 * is handled in case 0.
	 */
	private void readyGuaGuaAjax(){
		
		String imei = Constance.getDeviceId(act);
		String url = "http://android.api.app.example" + getString(R.string.ready_ticket_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", getIntent().getStringExtra("userId"));
		params.put("imei", imei);
		ajaxPost(0, url, params, null);
	}
	
	/**
	 * Id 1 (play); bandrNum and grade are whatever the last id 0 reply stored, and they are still
	 * null if no state reply has arrived yet.
	 */
	private void makeAjax(){
		
		String imei = Constance.getDeviceId(act);
		String url = "http://android.api.app.example" + getString(R.string.make_ticket_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", getIntent().getStringExtra("userId"));
		params.put("imei", imei);
		params.put("bandrNum", bandrNum);
		params.put("grade", grade);
		ajaxPost(1, url, params, null);
	}
	
	/**
	 * Back goes to MyActivity with CLEAR_TOP, passes on userId and mobile, and finishes this
	 * screen instead of just popping it.
	 */
	@Override
	public void onBackPressed() {
		
		Intent intent = new Intent();
		intent.setClass(this,MyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userId", getIntent().getStringExtra("userId"));
		intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * Called again on each state reply that allows play; setOnTouchListener replaces the earlier
	 * listener, so only one listener is ever active.
	 */
	private void setgua(){
		guaView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Only ACTION_DOWN with the gate open starts a play; returning false leaves the
				// event unconsumed, so the view keeps getting the scratch gestures.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					
					if(flag){
						flag = false;
						makeAjax();
						// Shows the remaining count before the reply arrives, e.g. count 2 shows
						// 7.
						count_label.setText((10-count-1)+"");
					}
				}
				return false;
			}
		});
	}
	
	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
		
		//准备刮刮卡
		case 0:
			try {
				JSONObject jsonOBj = new JSONObject(result);
				String resultObj  = jsonOBj.getString("result");
				String msgObj  = jsonOBj.getString("desc");
				if(resultObj.equals("200") || resultObj == "200"){
					JSONObject dataObj = jsonOBj.getJSONObject("data");
					
					count=Integer.valueOf(dataObj.getString("count").toString().trim()); //当前免费次数
					count_label.setText((10-count)+"");
					needBandr =dataObj.getString("needBandr"); //使用此功能需要的牛币数
					bandrNum =dataObj.getString("bandrNum");
					bandrCount=dataObj.getString("bandrCount");//目前总牛币数
					// If parsing fails, need and needNiubi keep their earlier values (0.0 at
					// first), and the balance checks below use those values.
					try {
						need = Double.parseDouble(bandrCount);
						needNiubi = Double.parseDouble(needBandr);
						
					} catch (Exception e) {
						Logger.e("SLL","字符串转换为数字失败!");
					}
					grade = dataObj.getString("ticketClass");
					ticketPromt=dataObj.getString("ticketPromt");
					
					//点亮盘子
					guaView.setCount(count);
					// Tiers: 0 to 2 are free plays, 3 to 9 are paid plays if the balance covers
					// the price, and 10 or more means no more plays today; a negative count
					// matches no branch and attaches no listener.
					if(count >= 0 && count < 3){
						
						aq.id(R.id.chip).text("免费再刮一次");
						
						setgua();
						
					}else if(count >=3 && count <10){
					
						if(need<needNiubi){
							aq.id(R.id.chip).text("余额不足，请充值").clickable(false);
							aq.id(R.id.guaguaText).text("亲，你余额不足哦，请充值或完成任务呢");
							flag = false;
						}else{
							aq.id(R.id.chip).text("花"+needBandr+"牛币再刮一次");
							setgua();
						}
						
					}else if(count >=10){
						aq.id(R.id.chip).text("今天不能刮了").clickable(false);
						flag = false;
					}
					
				}else{
					Toast.makeText(act, msgObj, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Logger.e("SLL",e.getMessage());
			}
			break;
			//结果
		case 1:
				try {
					JSONObject jsonOBj = new JSONObject(result);
					String resultObj  = jsonOBj.getString("result");
					jsonOBj.getString("desc");
					if(resultObj.equals("200") || resultObj == "200"){
						JSONObject dataObj = jsonOBj.getJSONObject("data");
						// A coin prize means bandrNum from the state reply is nonzero; a gift
						// means giftName is not empty.
						boolean hasNiuBi = Integer.parseInt(bandrNum)==0?false:true;
						boolean hasPresent = dataObj.get("giftName").toString().equals("")?false:true;
						 // Three of the four cases show giftPromot; only the coins-only case shows
						 // the ticketPromt saved from the state reply.
						 if(hasNiuBi && hasPresent){
							 //取giftPromot
							 niucaiContent ="<font color=\"#B5B4BA\">"
										+dataObj.get("giftPromot").toString()+"</font>";
						}else if(!hasNiuBi && hasPresent){
							 //取giftPromot
							 niucaiContent ="<font color=\"#B5B4BA\">"
									 			+dataObj.get("giftPromot").toString()+"</font>";
						}else if(hasNiuBi && !hasPresent){
								//牛币
								niucaiContent ="<font color=\"#B5B4BA\">"+ticketPromt+"</font>";
						}else if(!hasNiuBi && !hasPresent){
							niucaiContent ="<font color=\"#B5B4BA\">"
						 			+dataObj.get("giftPromot").toString()+"</font>";
						}
						
						 // Uses the count from before this play. 10-count-1==7 means count is 2,
						 // the last free play, so the chip now offers a paid play; counts 3 to 8
						 // check the balance again; count 9 was the tenth play, so the chip is
						 // disabled.
						 if(10 -count-1==7){
							 if(need<needNiubi){
								 aq.id(R.id.chip).text("余额不足，请充值").clickable(false);
								 aq.id(R.id.guaguaText).text("亲，你余额不足哦，请充值或完成任务呢");
								}else{
									aq.id(R.id.chip).text("花"+needBandr+"牛币再刮一次");
								 }
						 }else if(count>2 && count<9){
								if(need<needNiubi){
									aq.id(R.id.chip).text("余额不足，请充值").clickable(false);
									aq.id(R.id.guaguaText).text("亲，你余额不足哦，请充值或完成任务呢");
								}else{
									aq.id(R.id.chip).text("花"+needBandr+"牛币再刮一次");
								}
						  }else if(count==9){
							  aq.id(R.id.chip).text("今天不能刮了").clickable(false);
						  }
						 
						aq.id(R.id.guaguaText).text(Html.fromHtml(niucaiContent));
						
					}
				} catch (JSONException e) {
					Logger.e("SLL",e.getMessage());
				}
			break;
			//中间屏幕滚动用户数据
		case 2:
			// Posted before the reply is parsed, so the state request goes out even if the winners
			// reply fails.
			readyGuaGuaAjax();
			try {
				JSONObject jsonOBj = new JSONObject(result);
				String resultObj  = jsonOBj.getString("result");
				String msgObj  = jsonOBj.getString("desc");
				if(resultObj.equals("200") || resultObj == "200"){
					JSONObject dataObj = jsonOBj.getJSONObject("data");
					JSONArray infoArray = dataObj.getJSONArray("winTicketList");
					StringBuffer sb = new StringBuffer();
					for(int i=0;i<infoArray.length();i++){
						JSONObject infoResult = infoArray.getJSONObject(i);
						// Each winner is appended with a masked mobile number and the trimmed
						// bandrNum, and the entries are joined into one line for the scrolling
						// view.
						sb.append("恭喜： "+this.starStr(infoResult.getString("mobile").toString().trim())+"  刮出"+infoResult.getString("bandrNum").toString().trim()+"牛         ");
					}
					wininfo.setText(sb);
				}else{
					Toast.makeText(act, msgObj, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Logger.e("SLL",e.getMessage());
			}	
		break;
		
		default:
			break;
		}
	}

	/**
	* 屏蔽手机号中间四位数
	*/
	private String starStr(String str){
		// Only 11-character input is masked: characters 0 to 2, then four stars, then characters 8
		// to 10, e.g. "12345678901" becomes "123****901". Any other length returns an empty
		// string.
		String result = "";
		if(str.length()==11){
			result = str.subSequence(0, 3)+"****"+str.subSequence(8, 11);
		}
		
		return result;
	}
	

}
