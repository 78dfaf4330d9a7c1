/*
 * Holds one gift package as plain strings: its id, its name, and the added flow, experience and
 * scratch-card amounts, each with a getter and setter that do no checks.
 */
package com.cn.qt.sll.bean;

import java.io.Serializable;

public class LandingGiftInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps a serialized instance readable by this class after compatible
	 * edits, instead of relying on a computed id that changes with them.
	 */
	private static final long serialVersionUID = -6314590962252997938L;
	private String id;//礼包ID
	private String giftName;//礼包名称
	private String addBandr;//增加流量
	private String addExp;//增加经验
	private String addScratchCard;//刮刮卡
	public String getAddBandr() {
		return addBandr;
	}
	public void setAddBandr(String addBandr) {
		this.addBandr = addBandr;
	}
	public String getAddExp() {
		return addExp;
	}
	public void setAddExp(String addExp) {
		this.addExp = addExp;
	}
	public String getAddScratchCard() {
		return addScratchCard;
	}
	public void setAddScratchCard(String addScratchCard) {
		this.addScratchCard = addScratchCard;
	}
	public String getGiftName() {
		return giftName;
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
	
}
