/*
 * Shows a grid of answer themes taken from the inherited alObjects list, each cell with title,
 * logo, reward and an "earned" badge when its AnswerInfo has a non-empty userId. Items enter only
 * through setList, which appends, and leave through clear. The cell's button opens
 * AnwserQuestionListActivity with the userId and mobile given to the constructor, the flag "N",
 * and the cell's AnswerInfo in a Bundle.
 */
package com.cn.qt.sll.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.qt.sll.AnwserQuestionListActivity;
import com.cn.qt.sll.R;
import com.cn.qt.sll.bean.AnswerInfo;
import com.androidquery.AQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndexAdapter extends MyBaseAdapter {  
	private LayoutInflater inflater = null;
	
	private ImageView answer_gridview_button;//开始回答问题按钮 
	
	private AnswerInfo answerInfo;
	private String userId;
	private String mobile;
	private ImageView anwser_yizhuan;
	private List<AnswerInfo>   answerInfoList     =   new ArrayList<AnswerInfo>();
	/**
	 * mContext is inherited from MyBaseAdapter and is used later to start the question list
	 * screen.
	 */
	public   IndexAdapter(Context   context,List<AnswerInfo>   answerInfoList,String userId,String mobile)   
	{  
		    inflater = LayoutInflater.from(context);   
		    this.mContext   =   context; 
		    this.answerInfoList = answerInfoList; 
		    this.mobile = mobile;
		    this.userId = userId;
	}   
	public void setAbsListView(AbsListView absListView) 
	{
		this.absListView = absListView;
	}
  
	/**
	 * Appends to the existing items without replacing them. With notifyChanged false the grid is
	 * not redrawn, so several batches can be added before one redraw.
	 */
	public void setList(List<Object> alObjects,boolean notifyChanged) 
	{
		this.alObjects.addAll(alObjects);
		if(notifyChanged)
			notifyDataSetChanged();
	}  
	
	public void clear()
	{
		alObjects.clear();
		notifyDataSetChanged();
	}
  
	@Override  
	public View getView(final int position, View convertView, ViewGroup parent) 
	{  
		 // Every call ends up inflating and filling a fresh cell, because a reused view is passed
		 // back through the null branch below.
		 if (convertView == null) 
		 {   
			  convertView = inflater.inflate(R.layout.answer_gridview_item, parent, false);
			  
			  // Shared field overwritten for each cell; the click listener reads alObjects at
			  // click time rather than this field.
			  answerInfo = (AnswerInfo) alObjects.get(position);
			  
			  AQuery aq = new AQuery(convertView);
			  aq.id(R.id.answer_title).text(answerInfo.getThemeName());
			  
			  aq.id(R.id.answer_image).image("http://img.taskapp.example/"+answerInfo.getLogo().trim());  
			  aq.id(R.id.addBandr).text("+"+answerInfo.getAddBandr()+"牛");
			  anwser_yizhuan= (ImageView) convertView.findViewById(R.id.anwser_yizhuan);
				
			  // The equals call is made on the literal, so a null userId gives false here without
			  // throwing, and the cell hides the badge.
			  if(!"".equals(answerInfo.getUserId())&&answerInfo.getUserId()!=null){
				  anwser_yizhuan.setVisibility(View.VISIBLE);
			  }else{
				  anwser_yizhuan.setVisibility(View.GONE);
			  }
			  
			  
			  answer_gridview_button = (ImageView) convertView.findViewById(R.id.answer_gridview_button);
			  answer_gridview_button.setOnClickListener(new View.OnClickListener() {
				
				//跳转到question list页面
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, AnwserQuestionListActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("mobile", mobile);
					intent.putExtra("questionFlag","N");
					 //创建Bundle对象
					Bundle   bundle     =   new   Bundle ();  
					// At click time AnswerInfo must be Serializable, or this cast throws
					// ClassCastException.
					bundle.putSerializable( "answerInfo", (Serializable) alObjects.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
		    });
			  
		 }  
		 else 
		 {   
			  // A reused row is not filled again here, so a new one is inflated and filled.
			  return getView(position, null, parent);
		 }  
		 return convertView;  
	 }  

  
	@Override  
	public int getCount() {   
		return alObjects.size();   
	 }  
  
	 @Override  
	 public Object getItem(int position) {   
		  return alObjects.get(position);   
	 }  
  
	 @Override  
	 public long getItemId(int position) {   
		  return position;  
	 }  
  
	 static class ViewHolder { 
	  ImageView ivIndexItemimg;   
	  TextView tvIndexItemValue;   
	  
	 }
  
 }
