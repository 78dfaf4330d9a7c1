/*
 * Stand-in for ShareSDK (cn.sharesdk), which is in no Maven repository this build can reach. It
 * holds only the members the app calls (AboutOurActivity, AnswerQuestionResult, WXEntryActivity)
 * and has no share service behind it: every share fails at once through onError.
 */
package cn.sharesdk.framework;

/** The platform's login data. */
public class PlatformDb {

	/** The user id of the logged-in account; null, as nothing ever logs in here. */
	public String getUserId() {
		return null;
	}
}
