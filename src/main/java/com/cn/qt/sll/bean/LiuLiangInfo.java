package com.cn.qt.sll.bean;

/**
 * 流量包 (card_url, type=0 的 pageData): the same fields as a video card.
 */
public class LiuLiangInfo extends VideoCardInfo {
	private static final long serialVersionUID = 1L;
}
