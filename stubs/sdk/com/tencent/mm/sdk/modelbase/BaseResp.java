/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not in any Maven repository this
 * build can reach. It holds only the members the app calls (AboutOurActivity, AnswerQuestionResult,
 * WXEntryActivity) and talks to no WeChat app: there is none on this machine.
 */
package com.tencent.mm.sdk.modelbase;

/** A reply from WeChat. */
public abstract class BaseResp {

	/**
	 * Result codes; WXEntryActivity uses them as case labels, so they are int constants. The values
	 * are this stand-in's own (0 for success, distinct negatives for the failures).
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
