package com.cn.qt.sll.bean;

import java.io.Serializable;

/**
 * 榜单一行 (top_money / top_wilful / lao_mo_bang 的 list). Serializable: lists of it go into Fragment arguments.
 */
public class MoneyInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String bandrCount;
	private String head;
	private String nick;
	public String getBandrCount() {
		return bandrCount;
	}
	public void setBandrCount(String bandrCount) {
		this.bandrCount = bandrCount;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
}
