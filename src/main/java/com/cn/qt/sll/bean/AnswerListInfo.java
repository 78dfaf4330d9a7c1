package com.cn.qt.sll.bean;

import com.cn.qt.sll.util.Logger;
import java.io.Serializable;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 一道题 (answer_question_list_info_url 的 subjectList).
 * The answers are kept as the JSON text of the array, so the bean stays Serializable; getAnswerList
 * rebuilds a new JSONArray on each call.
 */
public class AnswerListInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private String logo;
	private String question;
	private String serialNo; //题号, 从 1 开始
	private String answerList; //答案 JSONArray 的字符串
	public void setId(String id) {
		this.id = id;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public JSONArray getAnswerList() {
		if (answerList == null) {
			return null;
		}
		try {
			return new JSONArray(answerList);
		} catch (JSONException e) {
			Logger.e("SLL", e.getMessage());
			return null;
		}
	}
	public void setAnswerList(JSONArray answerList) {
		this.answerList = answerList == null ? null : answerList.toString();
	}
}
