/*
 * Loads the question list for one quiz theme and hands it to a fragment. onCreate reads the theme
 * and user from the intent and, unless questionFlag is "Y", calls initData, which posts request 0.
 * success parses that reply into AnswerListInfo entries, then fragment() passes them, the theme
 * and the user id to AnswerQuestionFragment. Request id 1 handles a next-question reply by
 * rebuilding answerInfo and posting request 0 again for the new theme.
 */
package com.cn.qt.sll;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cn.qt.sll.bean.AnswerInfo;
import com.cn.qt.sll.bean.AnswerListInfo;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闯关抢答
 */

public class AnwserQuestionListActivity extends AjaxActivity {

	private ImageButton anwser_back_button;
	/**
	 * Filled by request-0 replies and passed whole to the fragment; it is never cleared, so a
	 * second reply appends its subjects after the first ones.
	 */
	private List<AnswerListInfo> answerInfoList = new ArrayList<AnswerListInfo>();
	/**
	 * Scratch holder for the entry being built in the parse loop; each iteration assigns a new
	 * object before adding it.
	 */
	private AnswerListInfo answerListInfo;

	private AnswerInfo answerInfo;
	private String userId;
	
	
	/**
	 * Points at the most recently created instance; onDestroy clears it only when it still refers
	 * to that same instance.
	 */
	public static AnwserQuestionListActivity anwserQuestionListActivity;
	private String questionFlag = "";
	private String questionFlag_userId;
	
	//监听home键
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000; //需要自己定义标志
	 @Override  
	protected void onCreate(Bundle savedInstanceState) { 
		
		super.onCreate(savedInstanceState);
		//设置flags
		getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);
		setContentView(R.layout.activity_anwser_question_list);
		anwserQuestionListActivity = this;
		this.anwser_back_button = (ImageButton) findViewById(R.id.anwser_back_button);
		this.anwser_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// With questionFlag "Y" nothing is loaded here, so answerInfo and userId stay null;
		// otherwise both come from the extras and the request is sent at once.
		if("Y".equals(getIntent().getStringExtra("questionFlag").toString())){
			
		}else{
			answerInfo = (AnswerInfo)getIntent().getExtras().getSerializable("answerInfo");
			userId = getIntent().getExtras().getString("userId");
			initData();
		}

	}

	private void fragment() {
		// 获取FragmentManager
		AnswerQuestionFragment answerQuestionFragment = new AnswerQuestionFragment();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putSerializable("answerListInfo", (Serializable)answerInfoList);
		bundle.putSerializable("answerInfo", answerInfo);
		// Falls back to questionFlag_userId when the intent gave no userId, as on the "Y" path
		// where userId is never read.
		if("".equals(userId) || userId == null){
			bundle.putSerializable("userId", questionFlag_userId);
		}else{
			bundle.putSerializable("userId", userId);
		}
		
		bundle.putSerializable("mobile", getIntent().getStringExtra("mobile"));
		
		// replace swaps out whatever fragment fills answer_info_content, and the state-loss commit
		// lets this run from a network callback after the activity state has been saved.
		answerQuestionFragment.setArguments(bundle);
		// 调用replace 方法进行UI替换
		fragmentTransaction.replace(R.id.answer_info_content,
				answerQuestionFragment);
		// 添加栈管理
		fragmentTransaction.addToBackStack(null);
		// 提交事务
		fragmentTransaction.commitAllowingStateLoss();

	}

	private void initData() {

		String url = "http://api.app.example" + getString(R.string.answer_question_list_info_url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		// The theme id comes from answerInfo, so answerInfo must be set before this runs.
		params.put("questionThemeId", answerInfo.getId());
		ajaxPost(0, url, params, null);

	}

	/**
	 * Does not call super, so this activity is not finished directly; CLEAR_TOP finishes it only
	 * if an AnwserQuestionActivity already sits below it in the task.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(AnwserQuestionListActivity.this,
				AnwserQuestionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userId", userId);
		intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
		
		startActivity(intent);
	}

	@Override
	public void success(int ajaxId, String result) {

		switch (ajaxId) {
		case 0: {
			try {
				JSONObject json = new JSONObject(result);
				String resultCode = json.getString("result");
				String message = json.getString("desc");
				// A result other than "200" shows the server's desc text as a toast and builds
				// nothing.
				if (resultCode.equals("200")||resultCode=="200") {
					JSONObject json_data = json.getJSONObject("data");
					JSONArray results = json_data
							.getJSONArray("subjectList");
					for (int i = 0; i < results.length(); i++) {

						answerListInfo = new AnswerListInfo();
						JSONObject res = results.getJSONObject(i);
						
						answerListInfo.setId(res.getString("id")
								.toString().trim());
						answerListInfo.setLogo(res.getString("logo")
								.toString().trim());
						answerListInfo.setQuestion(res
								.getString("question").toString().trim());
						answerListInfo.setSerialNo(res.getString(
								"serialNo").toString().trim());
						JSONArray results_answerlist = res
								.getJSONArray("answerList");
						answerListInfo
								.setAnswerList(results_answerlist);

						answerInfoList.add(answerListInfo);
					}
					// Runs once per successful reply, after every subject has been added; an empty
					// subjectList still shows the fragment, with an empty list.
					fragment();
				} else {
					Toast.makeText(act, message, Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException e) {
				// A missing key or malformed reply ends parsing here; subjects already added stay
				// in the list and the fragment is not shown.
				Logger.e("SLL", e.getMessage());
			}
			break;
		}
		case 1: {
			try {
				JSONObject json = new JSONObject(result);
				String resultCode = json.getString("result");
				String message = json.getString("desc");
				// data is read before the result check, so a failure reply without data lands in
				// the catch instead of showing the toast.
				JSONObject json_data = json.getJSONObject("data");
				if (resultCode.equals("200")||resultCode=="200") {
					JSONObject res = json_data
							.getJSONObject("nextQuestion");
					answerInfo = new AnswerInfo();

			         answerInfo.setAddBandr(
			         res.getString("addBandr").
			         toString().trim());
			        answerInfo.setCreateBy(
			        res.getString("createBy").
			        toString().trim());
			          answerInfo.setCreateTime( 
			        res.getString("createTime").
			        toString().trim());
			         answerInfo.setEndTime( 
			        res.getString("endTime").
			        toString().trim());
			         answerInfo.setGiftName( 
			        res.getString("giftName").
			        toString().trim());
			        answerInfo.setId(
			        res.getString("id").
			        toString().trim());
			          answerInfo.setLogo(
			        res.getString("logo").
			        toString().trim());
			          answerInfo.setRemark(
			          res.getString("remark").
			          toString().trim());
			          answerInfo.setRewardGiftSetId(
			        res.getString("rewardGiftSetId").
			        toString().trim());
			         answerInfo.setRewardRules( 
			       res.getString("rewardRules").
			       toString().trim());
			         answerInfo.setStatus(
			        res.getString("status").
			        toString().trim());
			          answerInfo.setSubjectNum( 
			        res.getString("subjectNum")
			        .toString().trim());
			         answerInfo.setThemeName(
			        res.getString("themeName").
			        toString().trim());
			         answerInfo.setUserId(
			        res.getString("userId").
			        toString().trim());
					// Chains into request 0 for the new theme with questionFlag_userId; that reply
					// then takes the case-0 path and shows the fragment.
					String url = "http://api.app.example" + getString(R.string.answer_question_list_info_url);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("userId", questionFlag_userId);
					params.put("questionThemeId", answerInfo.getId());
					ajaxPost(0, url, params, null);
				} else {
					Toast.makeText(act, message, Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException e) {
				Logger.e("SLL", e.getMessage());
			}
			break;
		}
		}

	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event){  
		// Consumes HOME so default handling does not run; every other key goes to the superclass.
		if(keyCode == KeyEvent.KEYCODE_HOME){  
			return true;
		}  
		return super.onKeyDown(keyCode, event);  
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (anwserQuestionListActivity == this) {
			anwserQuestionListActivity = null;
		}
	}

}
