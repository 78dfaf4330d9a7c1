/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not in any Maven repository this
 * build can reach. It holds only the members the app calls (AboutOurActivity, AnswerQuestionResult,
 * WXEntryActivity) and talks to no WeChat app: there is none on this machine.
 */
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat. */
public abstract class BaseReq {
}
