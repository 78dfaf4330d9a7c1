/*
 * Holds one video record from the server as plain strings and is Serializable, so it can be passed
 * whole between components. Every field is set one by one through its setter. createBy,
 * createTime, dscp, endTime, remark, rewardRules and status have no getter and are only carried
 * along in the serialized form.
 */
package com.cn.qt.sll.bean;

import java.io.Serializable;

/**
 * 视频信息 (video_info_url 的 pageData). Serializable: it travels as "videoInfo".
 */
public class VideoInfo implements Serializable{
	/**
	 * Fixed at 1, so serialized instances stay readable as long as it is unchanged. Changing it
	 * makes older serialized objects fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String addBandr; //奖励牛币
	private String createBy;
	private String createTime;
	private String dscp;
	private String duration; //时长
	private String endTime;
	private String id;
	private String logo;
	private String remark;
	private String rewardGiftSetId;
	private String rewardRules;
	private String status;
	private String subTitle;
	private String title;
	private String url;
	private String userId; //非空表示已看过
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
	public void setDscp(String dscp) {
		this.dscp = dscp;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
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
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Returns the stored value unchanged, null included, so callers do their own emptiness test.
	 */
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
