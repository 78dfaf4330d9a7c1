/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not in any Maven repository this
 * build can reach. It holds only the members the app calls (AboutOurActivity, AnswerQuestionResult,
 * WXEntryActivity) and talks to no WeChat app: there is none on this machine.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** WeChat login. */
public final class SendAuth {

	private SendAuth() {
	}

	/** Login reply: code is the authorization code when errCode is ERR_OK. */
	public static class Resp extends BaseResp {
		public String code;
	}
}
