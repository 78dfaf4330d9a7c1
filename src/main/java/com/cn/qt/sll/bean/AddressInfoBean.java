/*
 * Holds one delivery address as plain string fields, plus its row position in the list. Being
 * Serializable lets a whole address go into an intent extra and come back intact.
 */
package com.cn.qt.sll.bean;

import java.io.Serializable;

/**
 * 收货地址 (find_custtomer_address 的 list). Serializable: it travels as "addressInfoBean".
 */
public class AddressInfoBean implements Serializable{
	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String address;
	private String id;
	private String mobile;
	private String name;
	private String postCode;
	private String userId;
	/**
	 * Set by the list code rather than the server; it defaults to 0 until setPostion is called.
	 */
	private int postion; //在列表中的位置
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPostCode() {
		return postCode;
	}
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getPostion() {
		return postion;
	}
	public void setPostion(int postion) {
		this.postion = postion;
	}
}
