/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not in any Maven repository this
 * build can reach. It holds only the members the app calls (AboutOurActivity, AnswerQuestionResult,
 * WXEntryActivity) and talks to no WeChat app: there is none on this machine.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Sending a message to WeChat. */
public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		/** scene 0: a WeChat chat (AboutOurActivity passes 0 for its "微信好友" button). */
		public static final int WXSceneSession = 0;
		/** scene 1: Moments (AboutOurActivity passes 1 for its "微信朋友圈" button). */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}

	public static class Resp extends BaseResp {
	}
}
