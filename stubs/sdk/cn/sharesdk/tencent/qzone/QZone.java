/*
 * Stand-in for ShareSDK (cn.sharesdk), which is in no Maven repository this build can reach. It
 * holds only the members the app calls (AboutOurActivity, AnswerQuestionResult, WXEntryActivity)
 * and has no share service behind it: every share fails at once through onError.
 */
package cn.sharesdk.tencent.qzone;

/** QQ zone: its name for ShareSDK.getPlatform. */
public class QZone {

	public static final String NAME = "QZone";
}
