/*
 * Keeps the login state in static fields: current user, mobile, password and login type. Any code
 * in the process can read and replace them. Also finds a device id by trying the telephony IMEI
 * and then ANDROID_ID.
 */
package com.cn.qt.sll.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cn.qt.sll.bean.UserInfo;
import com.cn.qt.sll.util.Logger;

public class Constance {

	/** 当前用户 */
	public static UserInfo user = new UserInfo();

	/** 登录手机号 */
	public static String mobile = "";

	/** 登录密码 */
	public static String password = "";

	/** 第三方登录类型 */
	public static int loginType;

	/**
	 * 取本机 imei。Android 10 起系统不再给出（SecurityException），此时改用 ANDROID_ID。
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				deviceId = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			Logger.i("SLL", "无法获取imei，改用ANDROID_ID");
		}
		// A SecurityException leaves deviceId null, and a null or zero-length IMEI both fall
		// through to ANDROID_ID.
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = "000000000000000";
		}
		return deviceId;
	}
}
