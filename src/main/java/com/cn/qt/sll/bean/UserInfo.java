/*
 * Holds the signed-in user's identity and profile values as strings, plus a login flag. It is not
 * Serializable, so it is shared by reference rather than copied through intent extras.
 */
package com.cn.qt.sll.bean;

/**
 * 当前用户 (Constance.user), also used for the "signfinish" AppContext entry.
 */
public class UserInfo{
	private String id;
	private String mobile;
	private String model;
	private String openId;
	private String password;
	private String userId;
	private String age;
	private String bandrCount;
	private String bandrNum;
	private String experience;
	private String head;
	private String nick;
	private String sex;
	/**
	 * A new instance starts logged out, since a boolean field defaults to false, until
	 * setLogin(true) is called.
	 */
	private boolean isLogin; //是否登录
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getOpenId() {
		return openId;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	/**
	 * Returns the stored value exactly as it was set; the class applies no hashing or masking.
	 */
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public void setBandrCount(String bandrCount) {
		this.bandrCount = bandrCount;
	}
	public void setBandrNum(String bandrNum) {
		this.bandrNum = bandrNum;
	}
	public void setExperience(String experience) {
		this.experience = experience;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	/**
	 * The getter and setter follow the boolean bean pattern, so the property name is "login".
	 */
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
}
