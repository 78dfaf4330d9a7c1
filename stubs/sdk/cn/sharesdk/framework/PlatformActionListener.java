/*
 * Stand-in for ShareSDK (cn.sharesdk), which is in no Maven repository this build can reach. It
 * holds only the members the app calls (AboutOurActivity, AnswerQuestionResult, WXEntryActivity)
 * and has no share service behind it: every share fails at once through onError.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
