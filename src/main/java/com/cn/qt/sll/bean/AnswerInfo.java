/*
 * Holds one quiz-and-prize theme as text fields. Being Serializable lets a whole theme go into an
 * intent extra. Only some fields have getters; the rest are filled from JSON but not read back
 * through this class.
 */
package com.cn.qt.sll.bean;

import java.io.Serializable;

/**
 * 答题抽奖实体 (answer_question_info_url 的 pageData, 或 nextQuestion). Serializable: it travels as "answerInfo".
 */
public class AnswerInfo implements Serializable{
	/**
	 * Fixed so serialized copies stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Stored as text, so a caller must parse it, for example "20" to 20, before doing any
	 * arithmetic.
	 */
	private String addBandr; //奖励牛币
	private String createBy;
	private String createTime;
	private String endTime;
	private String giftName;
	private String id;
	private String logo;
	private String remark;
	private String rewardGiftSetId;
	private String rewardRules;
	private String status;
	private String subjectNum;
	private String themeName; //主题名称
	/**
	 * A null or empty value is the only signal of "not yet answered"; no separate boolean exists.
	 */
	private String userId; //非空表示已答过
	public String getAddBandr() {
		return addBandr;
	}
	public void setAddBandr(String addBandr) {
		this.addBandr = addBandr;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Kept as the raw id string from the reply, so it can be forwarded as-is, for example as a
	 * "giftSetId" request parameter.
	 */
	public String getRewardGiftSetId() {
		return rewardGiftSetId;
	}
	public void setRewardGiftSetId(String rewardGiftSetId) {
		this.rewardGiftSetId = rewardGiftSetId;
	}
	public void setRewardRules(String rewardRules) {
		this.rewardRules = rewardRules;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSubjectNum(String subjectNum) {
		this.subjectNum = subjectNum;
	}
	public String getThemeName() {
		return themeName;
	}
	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
