/*
 * Stand-in for ShareSDK (cn.sharesdk), which is in no Maven repository this build can reach. It
 * holds only the members the app calls (AboutOurActivity, AnswerQuestionResult, WXEntryActivity)
 * and has no share service behind it: every share fails at once through onError.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/** Sina Weibo: its name for ShareSDK.getPlatform and its share parameters. */
public class SinaWeibo {

	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
