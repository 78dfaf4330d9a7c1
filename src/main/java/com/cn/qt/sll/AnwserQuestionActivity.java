/*
 * Lists the question sets available to the user in a grid and opens the answer screen for the
 * tapped one. onCreate posts request 0 for page 1 of up to 100 sets, and findView builds the grid
 * and its adapter. success() turns each pageData entry into an AnswerInfo plus an AnswerElement
 * for the adapter. Taps look the set up by grid position in answerInfoList, and back navigates to
 * LandingActivity.
 */
package com.cn.qt.sll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cn.qt.sll.adapter.AnswerListAdapter;
import com.cn.qt.sll.adapter.IndexAdapter;
import com.cn.qt.sll.bean.AnswerInfo;
import com.cn.qt.sll.element.AnswerElement;
import com.cn.qt.sll.interfaces.ListElement;
import com.cn.qt.sll.pullrefresh.TotiPotentGridView;
import com.cn.qt.sll.util.Logger;
import com.cn.sc.activity.AjaxActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题库List界面
 */
public class AnwserQuestionActivity extends AjaxActivity {
	private ImageButton anwser_back_button;
	private GridView answer_list;
	TotiPotentGridView loadDataView = null;
	IndexAdapter indexAdapter = null;
	/**
	 * maindetailsList feeds the adapter and answerInfoList backs item clicks; both are appended
	 * together in success(), so index i in one matches index i in the other and the grid position.
	 */
	private List<ListElement> maindetailsList = new ArrayList<ListElement>();
	private List<AnswerInfo> answerInfoList = new ArrayList<AnswerInfo>();
	String defaultTitle = "";
	private AnswerListAdapter answerListAdapter;
	private String userId;
	private AnswerInfo answerInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anwser_question);
		userId = getIntent().getStringExtra("userId");
		// The request is sent before findView() creates answerListAdapter, and success() uses that
		// adapter, so the reply must not be delivered before findView() has run.
		initListView(1);
		findView();
		
	}
	
	
	private void findView() {
		anwser_back_button = (ImageButton) findViewById(R.id.anwser_back_button);
		anwser_back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		answer_list = (GridView) findViewById(R.id.answer_list);
		answer_list.setVerticalScrollBarEnabled(false);
		answerListAdapter = new AnswerListAdapter(this);
		answer_list.setAdapter(answerListAdapter);
		answer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(AnwserQuestionActivity.this,
						AnwserQuestionListActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				intent.putExtra("questionFlag", "N");
				Bundle bundle = new Bundle();
				// Grid position indexes answerInfoList directly, which holds because the adapter
				// is given maindetailsList built in the same order.
				bundle.putSerializable("answerInfo",answerInfoList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	 /**
	  * Posts as request id 0 with the user, page number and page size; onCreate asks only for page
	  * 1 with a page size of 100.
	  */
	 private void initListView(int pageNo) {
	        String url = "http://android.api.sample.example" + getString(R.string.answer_question_info_url);
	        Map<String, Object> params = new HashMap<String, Object>();
	        params.put("userId", userId); // 用户编号
	        params.put("pageNo", pageNo); // 页码:
	        params.put("pageCount", 100); // 每页数量
	        ajaxPost(0, url, params, null);
	    }

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(AnwserQuestionActivity.this,
				LandingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userId", userId);
		intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
		startActivity(intent);
		this.finish();
	}

	@Override
	public void success(int ajaxId, String result) {
		switch (ajaxId) {
        case 0:
            try {
                JSONObject data = new JSONObject(result);
                String code = data.getString("result");
                String desc = data.getString("desc");
                // A result other than "200" shows the server's desc and leaves the grid unchanged.
                if (!code.equals("200") && code != "200") {
                    Toast.makeText(act, desc, Toast.LENGTH_LONG).show();
                } else {
                    JSONArray results = data.getJSONObject("data").getJSONArray("pageData");
                    Logger.d("SLL", "result:" + results.toString());
                    for (int i = 0; i < results.length(); i++) {
                    	// A fresh AnswerInfo per entry keeps the list items distinct; the field
                    	// keeps only the last one. Every key is read with getString, so one
                    	// missing key throws, the exception is logged, and entries parsed before
                    	// it stay in the lists but never reach the adapter.
                    	answerInfo = new AnswerInfo();
                        JSONObject res = results.getJSONObject(i);
                        answerInfo.setAddBandr(res.getString("addBandr").toString().trim());
                        answerInfo.setCreateBy(res.getString("createBy").toString().trim());
                        answerInfo.setCreateTime(res.getString("createTime").toString().trim()); 
                        answerInfo.setEndTime(res.getString("endTime").toString().trim()); 
                        answerInfo.setId(res.getString("id").toString().trim());
                        answerInfo.setLogo(res.getString("logo").toString().trim()); 
                        answerInfo.setRemark(res.getString("remark").toString().trim()); 
                        answerInfo.setRewardGiftSetId(res.getString("rewardGiftSetId").toString().trim());
                        answerInfo.setRewardRules(res.getString("rewardRules").toString().trim()); 
                        answerInfo.setStatus(res.getString("status").toString().trim());
                        answerInfo.setSubjectNum(res.getString("subjectNum").toString().trim());
                        answerInfo.setThemeName(res.getString("themeName").toString().trim());
                        answerInfo.setUserId(res.getString("userId").toString().trim());
                        answerInfoList.add(answerInfo);
                        // Each AnswerElement gets the activity, the set, userId and the mobile
                        // extra.
                        AnswerElement answerElement = new AnswerElement(this, answerInfo,userId,getIntent().getStringExtra("mobile"));
                        maindetailsList.add(answerElement);
                    }
                    // The adapter is cleared and refilled with the whole of maindetailsList, then
                    // told to redraw.
                    answerListAdapter.clearList();
                    answerListAdapter.addList(maindetailsList);
                    answerListAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                Logger.e("SLL", e.getMessage());
            }
            break;
		default:
			break;
    }
}

}
