/*
 * Stand-in for ShareSDK (cn.sharesdk), which is in no Maven repository this build can reach. It
 * holds only the members the app calls (AboutOurActivity, AnswerQuestionResult, WXEntryActivity)
 * and has no share service behind it: every share fails at once through onError.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}

	public static void setConnTimeout(int timeout) {
	}

	public static void setReadTimeout(int timeout) {
	}

	/** A new platform object for the name (SinaWeibo.NAME, QZone.NAME). */
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
