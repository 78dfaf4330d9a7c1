/*
 * Holds the server's latest-version record as strings. Welcome fills content, url, version and
 * versionId, then uses versionId for the numeric comparison and the other three for the dialog and
 * download.
 */
package com.cn.qt.sll.bean;

/**
 * 版本信息 (manage_version_url 的 data).
 */
public class VersionInfo{
	private String content;
	private String id;
	private String imei;
	private String remark;
	private String required; //是否强制更新
	private String type;
	private String uploadTime;
	/**
	 * May be absolute or relative; Welcome.apkUrl prefixes relative paths with the version
	 * server's address.
	 */
	private String url;
	/**
	 * The display string shown after "V" in the update dialog; it is not the value that gets
	 * compared.
	 */
	private String version;
	/**
	 * Welcome.isNewer parses this with Double.parseDouble, so it must be plain numeric text such
	 * as "12"; otherwise a NumberFormatException sends the app on to the guide page.
	 */
	private String versionId;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setRequired(String required) {
		this.required = required;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getVersionId() {
		return versionId;
	}
	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}
}
