/*
 * Holds the full user profile from the user-info reply, every value as a String. Being
 * Serializable lets the whole profile travel in one intent extra. Only age, the two counts,
 * experience, head, inviteNum, mobile, nick, sex and userId have getters; the other fields are set
 * from JSON but not exposed here. Numeric-looking values such as counts, experience and
 * coordinates stay text, so callers parse them before comparing or adding.
 */
package com.cn.qt.sll.bean;

import java.io.Serializable;

/**
 * 用户详细信息 (finduserinfo 的 data). Serializable: it travels as the extra "userDetailInfo".
 */
public class UserDetailInfo implements Serializable{
	/**
	 * Fixed so a profile serialized under this class shape can still be read while fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Text, not a number; an empty or missing age stays null or "" rather than 0.
	 */
	private String age;
	private String area;
	private String areaName;
	private String bandrCount; //牛币数
	private String bandrNum; //流量数
	private String carrierOperator;
	private String completeGuide;
	private String count;
	private String createTime;
	private String experience; //经验值
	private String head; //头像
	private String id;
	private String inviteNum; //邀请码
	/**
	 * Latitude and longitude are both strings and need parsing before any distance or map use.
	 */
	private String latitude;
	private String longitude;
	private String machineCode;
	private String mobile;
	private String model;
	private String nick; //昵称
	private String password;
	private String qqId;
	private String sex; //性别 "0"/"1"
	private String signNum;
	private String state;
	private String taskNum;
	private String userId;
	private String version;
	private String weiboId;
	private String wenxinId;
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	/**
	 * Returns the stored text untouched, for example "120"; no default is substituted when the
	 * server omits it.
	 */
	public String getBandrCount() {
		return bandrCount;
	}
	public void setBandrCount(String bandrCount) {
		this.bandrCount = bandrCount;
	}
	public String getBandrNum() {
		return bandrNum;
	}
	public void setBandrNum(String bandrNum) {
		this.bandrNum = bandrNum;
	}
	public void setCarrierOperator(String carrierOperator) {
		this.carrierOperator = carrierOperator;
	}
	public void setCompleteGuide(String completeGuide) {
		this.completeGuide = completeGuide;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getExperience() {
		return experience;
	}
	public void setExperience(String experience) {
		this.experience = experience;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInviteNum() {
		return inviteNum;
	}
	public void setInviteNum(String inviteNum) {
		this.inviteNum = inviteNum;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setQqId(String qqId) {
		this.qqId = qqId;
	}
	/**
	 * Returns the raw code; mapping "0" and "1" to a label is left to the caller.
	 */
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setSignNum(String signNum) {
		this.signNum = signNum;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setTaskNum(String taskNum) {
		this.taskNum = taskNum;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}
	public void setWenxinId(String wenxinId) {
		this.wenxinId = wenxinId;
	}
}
