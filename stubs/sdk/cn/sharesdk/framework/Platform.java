/*
 * Stand-in for ShareSDK (cn.sharesdk), which is in no Maven repository this build can reach. It
 * holds only the members the app calls (AboutOurActivity, AnswerQuestionResult, WXEntryActivity)
 * and has no share service behind it: every share fails at once through onError.
 */
package cn.sharesdk.framework;

public class Platform {

	/** The action code reported with the result of share(). */
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * There is no share service: the listener (if any) gets onError(this, ACTION_SHARE, ...) at
	 * once, on the calling thread.
	 */
	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new Throwable("分享失败：本机没有" + name + "分享服务"));
		}
	}

	public PlatformDb getDb() {
		return db;
	}

	/** What to share. */
	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private String site;
		private String siteUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
