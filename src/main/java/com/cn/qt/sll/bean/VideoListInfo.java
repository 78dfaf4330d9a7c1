/*
 * Holds the total page count and the remaining view count as strings, together with a list of
 * VideoInfo items.
 */
package com.cn.qt.sll.bean;

import java.util.ArrayList;
import java.util.List;

public class VideoListInfo {
	private String total_pages;//总页数
	private String left_count;//剩余观看次数
	/**
	 * Starts as an empty ArrayList, so getVideoList returns a list to add to unless setVideoList
	 * was given null. The getter returns the field itself, so changes made through it show in this
	 * object.
	 */
	private List<VideoInfo> videoList = new ArrayList<VideoInfo>();//视频信息集合
	public String getTotal_pages() {
		return total_pages;
	}
	public void setTotal_pages(String total_pages) {
		this.total_pages = total_pages;
	}
	public String getLeft_count() {
		return left_count;
	}
	public void setLeft_count(String left_count) {
		this.left_count = left_count;
	}
	public List<VideoInfo> getVideoList() {
		return videoList;
	}
	public void setVideoList(List<VideoInfo> videoList) {
		this.videoList = videoList;
	}
	
	
}
