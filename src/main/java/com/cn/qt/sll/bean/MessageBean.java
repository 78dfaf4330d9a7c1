/*
 * Holds one message row as strings. It is not Serializable, so unlike the other beans it cannot be
 * put into an intent through putSerializable. Only content and createTime can be read back.
 */
package com.cn.qt.sll.bean;

/**
 * 消息 (msg_list_url 的 message 按日期分组的数组).
 */
public class MessageBean{
	private String content;
	private String createTime;
	private String id;
	private String messageId;
	private String mobile;
	private String state;
	private String type;
	private String userId;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Kept as the server's text; any grouping or display by date works on this string as received.
	 */
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
