/*
 * Holds one video card offer, with every field as a String. Being Serializable lets it travel as
 * an intent extra. LiuLiangInfo extends it without adding fields, so traffic packs and video cards
 * share one shape. Only some fields have getters; the rest are set from JSON but not exposed here.
 */
package com.cn.qt.sll.bean;

import java.io.Serializable;

/**
 * 视频卡 (card_url, type=1 的 pageData). Serializable: it travels as "videoCardInfo".
 */
public class VideoCardInfo implements Serializable{
	/**
	 * LiuLiangInfo declares its own serialVersionUID, so each class's serialized form is versioned
	 * separately.
	 */
	private static final long serialVersionUID = 1L;
	private String areaId;
	/**
	 * Text such as "500"; the unit is whatever the server sends, and it is not parsed here.
	 */
	private String blowNum; //流量
	private String cardId;
	private String cardNumber;
	private String cardNumberId;
	private String carrierOperator;
	/**
	 * Stored as text; parse it before any comparison with a user's coin balance, since string
	 * comparison would order "100" before "20".
	 */
	private String conversionPrice; //兑换所需牛币
	private String convertTime;
	private String createTime;
	private String days;
	private String desc;
	private String endTime;
	private String flowType;
	private String id;
	private String image;
	private String message;
	/**
	 * Kept as the server's text, so formatting or decimal handling happens wherever it is
	 * displayed or charged.
	 */
	private String payPrice; //购买价格(元)
	private String payType;
	private String startTime;
	private String state;
	private String title;
	private String type;
	private String updateTime;
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getBlowNum() {
		return blowNum;
	}
	public void setBlowNum(String blowNum) {
		this.blowNum = blowNum;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public void setCardNumberId(String cardNumberId) {
		this.cardNumberId = cardNumberId;
	}
	public void setCarrierOperator(String carrierOperator) {
		this.carrierOperator = carrierOperator;
	}
	public String getConversionPrice() {
		return conversionPrice;
	}
	public void setConversionPrice(String conversionPrice) {
		this.conversionPrice = conversionPrice;
	}
	public void setConvertTime(String convertTime) {
		this.convertTime = convertTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDesc() {
		return desc;
	}
	/**
	 * Returns the raw end-time string; no date parsing or expiry check happens in this class.
	 */
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setFlowType(String flowType) {
		this.flowType = flowType;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getPayPrice() {
		return payPrice;
	}
	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
