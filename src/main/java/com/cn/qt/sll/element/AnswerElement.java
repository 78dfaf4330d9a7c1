/*
 * Shows one quiz item in a grid. The constructor inflates answer_gridview_item once, and
 * getViewForListElement binds the AnswerInfo's theme name, logo and reward into that view and
 * returns it. A marker image is shown only when the item carries a non-empty user id. The start
 * button opens AnwserQuestionListActivity with the user id, the mobile, a questionFlag of N and
 * the AnswerInfo itself.
 */
package com.cn.qt.sll.element;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cn.qt.sll.AnwserQuestionListActivity;
import com.cn.qt.sll.R;
import com.cn.qt.sll.bean.AnswerInfo;
import com.cn.qt.sll.interfaces.ListElement;
import com.androidquery.AQuery;

public class AnswerElement implements ListElement {
	private Context context2;
	private View detailView;
	private ImageView answer_gridview_button;//开始回答按钮
	private String userId;
	private AnswerInfo answerInfo;//答题抽奖实体
	private String mobile;
	private ImageView anwser_yizhuan;//海报图标(已专专)
	public AnswerElement(Context context,AnswerInfo answerInfo,String userId,String mobile) {
		super();
		this.context2 = context;
		this.answerInfo = answerInfo;
		this.userId = userId;
		this.mobile=mobile;
		LayoutInflater layoutI = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		detailView = layoutI.inflate(R.layout.answer_gridview_item, null);

	}

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void setLayoutId(int layoutId) {

	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public void setClickable(boolean clickable) {

	}

	@Override
	public View getViewForListElement(LayoutInflater layoutInflater,
			Context context, View convertView) {
		if(answerInfo!=null){
			AQuery aq = new AQuery(detailView);
			aq.id(R.id.answer_title).text(answerInfo.getThemeName());
			// The logo path is trimmed before being appended to the image host, so a null logo
			// throws NullPointerException here.
			aq.id(R.id.answer_image).image("http://img.sample-host.example/"+answerInfo.getLogo().trim());
			aq.id(R.id.addBandr).text("+"+answerInfo.getAddBandr()+"牛");
			
			//已专专判断
			anwser_yizhuan=(ImageView) detailView.findViewById(R.id.anwser_yizhuan);
			// The null-safe equals check comes first. The marker is visible only for a non-null,
			// non-empty user id and hidden otherwise.
			if(!"".equals(answerInfo.getUserId()) && answerInfo.getUserId()!=null){
				anwser_yizhuan.setVisibility(View.VISIBLE);
			}else{
				anwser_yizhuan.setVisibility(View.GONE);
			}
			
			//开始回答按钮
			answer_gridview_button=(ImageView) detailView.findViewById(R.id.answer_gridview_button);
			// Each call sets a new listener that replaces the old one. It reads the element's
			// fields, so the launch uses this element's user id, mobile and AnswerInfo.
			answer_gridview_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context2,	AnwserQuestionListActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("mobile", mobile);
					intent.putExtra("questionFlag", "N");
					Bundle bundle = new Bundle();
					bundle.putSerializable("answerInfo", answerInfo);
					intent.putExtras(bundle);
					context2.startActivity(intent);
				}
			});
		}
		return detailView;
		
		
	}
}
