/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not in any Maven repository this
 * build can reach. It holds only the members the app calls (AboutOurActivity, AnswerQuestionResult,
 * WXEntryActivity) and talks to no WeChat app: there is none on this machine.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	/** Passes a WeChat callback intent to the handler; false when the intent is not from WeChat. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
