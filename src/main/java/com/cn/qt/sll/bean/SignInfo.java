/*
 * Carries sign-in state: the daily reward, signNum, the signed-in count and the total days as
 * strings, plus a boolean for whether signing in is done. It is Serializable with a fixed
 * serialVersionUID.
 */
package com.cn.qt.sll.bean;

import java.io.Serializable;

public class SignInfo implements Serializable{
	private static final long serialVersionUID = -5141236798930133762L;
	private String signReward; //每日签到送牛牛
	private String signNum;
	private boolean isSign;   //是否签到
	private String signCount; //已签到次数
	private String signTotalDay;//签到总天数
	public String getSignReward() {
		return signReward;
	}
	public void setSignReward(String signReward) {
		this.signReward = signReward;
	}
	public String getSignNum() {
		return signNum;
	}
	public void setSignNum(String signNum) {
		this.signNum = signNum;
	}
	/**
	 * The boolean field isSign is exposed as isSign and setSign, the JavaBean form for boolean
	 * properties.
	 */
	public boolean isSign() {
		return isSign;
	}
	public void setSign(boolean isSign) {
		this.isSign = isSign;
	}
	public String getSignCount() {
		return signCount;
	}
	public void setSignCount(String signCount) {
		this.signCount = signCount;
	}
	public String getSignTotalDay() {
		return signTotalDay;
	}
	public void setSignTotalDay(String signTotalDay) {
		this.signTotalDay = signTotalDay;
	}
}
