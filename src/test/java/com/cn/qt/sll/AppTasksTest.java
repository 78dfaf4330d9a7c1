/*
 * Drives the app-task screens (list, search, details, screenshots, reviews, download, activation
 * and trial) against a StubServer and checks both the screens and the Store user's record. setUp
 * adds a user, ties it to this device's id and logs it into Constance.user, so the screens act as
 * that user. Each app's task step lives in the user's parts under apps.states, which state reads
 * back: these tests see 1 after download, 2 after the install is reported, 3 after activation and
 * 4 after the rewarded trial. Robolectric shadows fake installs, run the services the screens
 * start and advance the looper through trial time.
 */
package com.cn.qt.sll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.qt.sll.bean.UserInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.service.DownLoadService;
import com.cn.qt.sll.service.TaskListenerService;
import com.cn.qt.sll.xlistview.CommonListView;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPackageManager;

import stubserver.Store;
import stubserver.StubServer;

/** The app tasks and the rules they rest on, from the apps screens against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppTasksTest {

	private StubServer server;
	/**
	 * The Store record the screens act for; tests set its parts, coins and records to shape the
	 * server's answers, and read them back.
	 */
	private Store.User user;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.store.reset();
		user = server.store.add("13800138000", "123456");
		// Tying the user to this device's id lets a second user share that id in the
		// refused-install test.
		user.imei = Constance.getDeviceId(RuntimeEnvironment.getApplication());
		Constance.user = new UserInfo();
		Constance.user.setLogin(true);
		Constance.user.setMobile(user.mobile);
		Constance.user.setUserId(user.userId);
		Constance.user.setId(user.id);
	}

	@Test
	public void listShowsTheCatalogueAndLoadsTheNextPage() {
		// App 1 is earned, app 2 activated and app 3 installed, so their rows differ from the
		// plain download rows.
		user.parts.put("apps.states", new HashMap<>(Map.of("1", 4, "2", 3, "3", 2)));
		ApplicationActivity list = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
		ListView rows = ApplicationActivity.commonListView.getListView();
		until(() -> row(rows, "天气预报") != null);
		// The first page fills the list with 11 entries.
		assertEquals(11, rows.getCount());
		assertEquals("安装激活并试玩，奖励50牛", text(row(rows, "天气预报"), R.id.applist_info));
		assertEquals("已赚取", text(row(rows, "天气预报"), R.id.applist_download));
		// the rows scrolled in reuse those of the earned apps above, and show their own state
		until(() -> {
			// row searches only the children laid out on screen, so the list scrolls by half its
			// height on each poll until the target row is visible.
			rows.scrollListBy(rows.getHeight() / 2);
			return row(rows, "地图导航") != null;
		});
		for (String name : new String[] { "单词背诵", "健身打卡", "美食菜谱", "地图导航" }) {
			assertEquals(name, "下载", text(row(rows, name), R.id.applist_download));
		}
		// Selecting the last entry reaches the end of the list, which loads the next page and
		// raises the count from 11 to 13.
		rows.setSelection(rows.getCount() - 1);
		until(() -> rows.getCount() == 13);
		// the next page is added below the rows shown, which stay where they were scrolled
		assertFalse(Screens.idleUntil(() -> rows.getFirstVisiblePosition() == 0, 1500));
		rows.setSelection(12);
		until(() -> row(rows, "股票行情") != null);
		// Position 12 is the row just selected; clicking it opens that app's details.
		rows.performItemClick(row(rows, "股票行情"), 12, 12);
		Activity details = Screens.next(list, 5000);
		until(() -> text(details, R.id.appdetails_name).equals("股票行情"));
	}

	@Test
	public void searchFindsAnAppByAWordOfItsName() {
		// open clicks the search icon and returns the search screen it started.
		Activity search = open(Robolectric.buildActivity(ApplicationActivity.class).setup().get(), R.id.imgRight);
		search.findViewById(R.id.appSearch_btn).performClick();
		// An empty keyword is refused at once with a toast.
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.keyword)).setText(" 天气 ");
		// The keyword is padded with spaces, and the app still turns up by one word of its name.
		search.findViewById(R.id.appSearch_btn).performClick();
		ListView rows = ((CommonListView) search.findViewById(R.id.applistview)).getListView();
		until(() -> row(rows, "天气预报") != null);
		assertEquals(2, rows.getCount());
		((EditText) search.findViewById(R.id.keyword)).setText("没有这个");
		search.findViewById(R.id.appSearch_btn).performClick();
		// A keyword with no match leaves one entry and shows the no-data toast.
		until(() -> rows.getCount() == 1 && "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailsShowTheAppAndItsScreenshotsOpenInThePager() {
		ApplicationActivity list = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
		ListView rows = ApplicationActivity.commonListView.getListView();
		until(() -> row(rows, "天气预报") != null);
		rows.performItemClick(row(rows, "天气预报"), 1, 1);
		Activity details = Screens.next(list, 5000);
		until(() -> text(details, R.id.appdetails_name).equals("天气预报"));
		// Version, update date, size and a four-star rating come from the server's entry for app
		// 1.
		assertEquals("版本3.2.1", text(details, R.id.appdetails_version));
		assertEquals("更新 ： 2015/03/12", text(details, R.id.appdetails_reupdate));
		assertEquals("下载6.2M", text(details, R.id.appdetails_download));
		assertEquals(4.0f, ((RatingBar) details.findViewById(R.id.appdetails_star)).getRating(), 0.01);
		assertTrue(Screens.texts(details).contains("作者 : 晴天工作室"));
		ViewGroup shots = details.findViewById(R.id.img);
		until(() -> shots.getChildCount() == 3);
		// Clicking the second screenshot opens the pager, which holds all three shots with one
		// indicator dot each.
		shots.getChildAt(1).performClick();
		Activity pager = Screens.next(details, 5000);
		until(() -> ((ViewPager) pager.findViewById(R.id.img_vPager)).getAdapter() != null
				&& ((ViewPager) pager.findViewById(R.id.img_vPager)).getAdapter().getCount() == 3);
		assertEquals(3, ((ViewGroup) pager.findViewById(R.id.indicator)).getChildCount());
	}

	@Test
	public void detailsOfAnAppNoLongerListedSayWhy() {
		// App id 99 is not in the catalogue, so the details screen shows the not-found toast.
		Robolectric.buildActivity(AppDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class).putExtra("appId", "99")).setup();
		until(() -> "应用不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPostedReviewIsListed() {
		// Constance.user is cleared so that the login screen signs the user in through the server
		// before the review is posted.
		Constance.user = new UserInfo();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText(user.mobile);
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.login_login).performClick();
		assertEquals(LandingActivity.class.getName(), nextActivity(login).getComponent().getClassName());
		Activity details = details("3");
		Dialog dialog = reviewDialog(details);
		((RatingBar) dialog.findViewById(R.id.dialog_star)).setRating(4);
		((EditText) dialog.findViewById(R.id.editContent)).setText("记账很方便");
		// The counter counts down from 140, so the five-character text leaves 135.
		assertEquals("还可以输入135字", ((TextView) dialog.findViewById(R.id.commit_text)).getText().toString());
		dialog.findViewById(R.id.btCommit).performClick();
		ListView reviews = ((CommonListView) details.findViewById(R.id.listview)).getListView();
		until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && rows(reviews).contains("记账很方便"));
		// The reviewer is shown by the masked mobile, which keeps the first three and last four
		// digits; the dialog closes after success.
		assertTrue(rows(reviews).contains("138****8000"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void downloadInstallActivateAndTryAnAppForItsReward() throws Exception {
		ApplicationActivity list = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
		ListView rows = ApplicationActivity.commonListView.getListView();
		until(() -> row(rows, "天气预报") != null);
		// a download that fails (here the storage takes no file) gives the button back to try again
		File pinke = new File(Environment.getExternalStorageDirectory(), "pinke");
		// A plain file named pinke takes the path where the download directory goes (the apk lands
		// under /pinke below), so saving fails. Deleting the file lets the retry succeed.
		assertTrue(pinke.createNewFile());
		row(rows, "天气预报").findViewById(R.id.applist_download).performClick();
		until(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast())
				&& row(rows, "天气预报").findViewById(R.id.applist_download).getVisibility() == View.VISIBLE);
		assertTrue(pinke.delete());
		row(rows, "天气预报").findViewById(R.id.applist_download).performClick();
		Intent installer = nextActivity(list);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		// The installer intent points at the downloaded apk, which is expected to exceed 40 KiB.
		File apk = new File(installer.getData().getPath());
		assertTrue(apk.getPath().endsWith("/pinke/tianqi.apk") && apk.length() > 40 * 1024);
		until(() -> row(rows, "天气预报") != null && text(row(rows, "天气预报"), R.id.applist_download).equals("已下载"));
		// The download is reported to the server as state 1.
		assertEquals(1, state("1"));
		// Registering the package makes the launch intents below resolve; without it, activation
		// reports that the app can't be found, as tasksNeedABoundPhoneAndAnInstalledApp shows.
		install("com.example.tianqi");
		play(list, rows, "去激活", 3);
		play(list, rows, "去试玩", 4);
		// Activation and trial move the state to 3 and then 4, and the trial pays the 50-coin
		// reward.
		assertEquals(50, user.coins);
		refreshUntil(rows, "天气预报", "已赚取");
	}

	@Test
	public void detailsReportTheInstallOnceAndShowTheReward() {
		Activity details = details("3");
		details.findViewById(R.id.appdetails_download).performClick();
		// The progress bar shows as soon as the button is clicked, before the download service
		// runs.
		assertEquals(View.VISIBLE, details.findViewById(R.id.showProgress).getVisibility());
		// Robolectric only records started services, so runService builds and starts
		// DownLoadService by hand.
		runService(details, DownLoadService.class);
		Intent installer = nextActivity(details);
		assertTrue(installer.getData().getPath().endsWith("/pinke/jizhang.apk"));
		assertEquals("安装", text(details, R.id.downloadText));
		until(() -> state("3") == 1);
		install("com.example.jizhang");
		// Opening the details again after the install reports it: the state moves to 2, with a
		// 20-coin reward and one record.
		Activity again = details("3");
		until(() -> text(again, R.id.appdetails_download).equals("已赚取"));
		// the details are reloaded after the report; their screenshot is shown once
		assertFalse(Screens.idleUntil(() -> ((ViewGroup) again.findViewById(R.id.img)).getChildCount() > 1, 1500));
		assertEquals(2, state("3"));
		assertEquals(20, user.coins);
		assertEquals(1, user.records.size());
	}

	@Test
	public void aRefusedInstallReportIsShownAndNotSentAgain() {
		// another user on this phone has installed the app before, so its install earns nothing here
		Store.User other = server.store.add("13900139000", "123456");
		// The other user has the same imei and has already earned app 1, so the server refuses
		// this user's install report for app 1.
		other.imei = user.imei;
		other.parts.put("apps.states", new HashMap<>(Map.of("1", 4)));
		user.parts.put("apps.states", new HashMap<>(Map.of("1", 1)));
		install("com.example.tianqi");
		details("1");
		until(() -> "该设备已安装过此应用，不能再领奖励".equals(ShadowToast.getTextOfLatestToast()));
		Robolectric.buildActivity(ApplicationActivity.class).setup();
		ListView rows = ApplicationActivity.commonListView.getListView();
		until(() -> row(rows, "天气预报") != null);
		// The adapter object stays the same for 1.5 s, so the refusal caused no list reload that
		// could send the report again; the state stays at 1.
		Object shown = rows.getAdapter();
		assertFalse(Screens.idleUntil(() -> rows.getAdapter() != shown, 1500));
		assertEquals(1, state("1"));
	}

	@Test
	public void tasksNeedABoundPhoneAndAnInstalledApp() {
		// An empty mobile makes the user count as having no bound phone.
		Constance.user.setMobile("");
		// App 2 at state 2 shows the activate button, but its package is not installed here.
		user.parts.put("apps.states", new HashMap<>(Map.of("2", 2)));
		ApplicationActivity list = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
		ListView rows = ApplicationActivity.commonListView.getListView();
		until(() -> row(rows, "记账本") != null);
		// Downloading without a phone brings up a prompt and opens the binding screen.
		row(rows, "记账本").findViewById(R.id.applist_download).performClick();
		assertEquals("请先登录再下载应用哦", ShadowToast.getTextOfLatestToast());
		assertEquals(OtherLoginBindingActivity.class.getName(), nextActivity(list).getComponent().getClassName());
		View activate = row(rows, "阅读小说").findViewById(R.id.applist_download);
		assertEquals("去激活", ((TextView) activate).getText().toString());
		// Activating an app that isn't installed shows a toast and starts no TaskListenerService.
		activate.performClick();
		assertEquals("找不到该应用", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedService());
		// The review button on the details also asks for a bound phone.
		details("2").findViewById(R.id.textRight).performClick();
		assertEquals("请先绑定手机才能愉快玩耍哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReviewNeedsContent() {
		Activity details = details("1");
		ListView reviews = ((CommonListView) details.findViewById(R.id.listview)).getListView();
		// App 1 starts with its server reviews, which rows reads through the adapter.
		until(() -> rows(reviews).contains("预报很准"));
		Dialog dialog = reviewDialog(details);
		((RatingBar) dialog.findViewById(R.id.dialog_star)).setRating(5);
		// A rating without text is refused, and the review count stays at 3.
		dialog.findViewById(R.id.btCommit).performClick();
		until(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, reviews.getCount());
	}

	// ---- helpers ----

	/** Clicks the row's button for a task step, runs the TaskListenerService it starts for the trial time, and waits for the step reported. */
	private void play(Activity list, ListView rows, String button, int state) {
		// refreshUntil reloads the list and waits for the expected button, since the state changes
		// only on the server.
		refreshUntil(rows, "天气预报", button).findViewById(R.id.applist_download).performClick();
		Intent launch = nextActivity(list);
		assertEquals("com.example.tianqi", launch.getComponent().getPackageName());
		runService(list, TaskListenerService.class);
		// Advancing the main looper by trialMillis lets the service's timed work run without a
		// real wait; after that the step is reported.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TaskListenerService.trialMillis));
		until(() -> state("1") == state);
	}

	private View refreshUntil(ListView rows, String name, String button) {
		// Reloads from the server, then looks the row up again, since the list may have rebuilt
		// its views.
		ApplicationActivity.commonListView.refresh();
		until(() -> row(rows, name) != null && text(row(rows, name), R.id.applist_download).equals(button));
		return row(rows, name);
	}

	private Activity details(String appId) {
		Activity details = Robolectric.buildActivity(AppDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class).putExtra("appId", appId)).setup().get();
		// An empty name means the details have not arrived yet.
		until(() -> !text(details, R.id.appdetails_name).isEmpty());
		return details;
	}

	private Dialog reviewDialog(Activity details) {
		details.findViewById(R.id.textRight).performClick();
		// Returns the most recent dialog, which is the review dialog the click showed.
		return ShadowDialog.getLatestDialog();
	}

	private Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		return Screens.next(from, 5000);
	}

	private void install(String packageName) {
		// Adds a launcher activity for the package to Robolectric's package manager, so a launch
		// intent for the package resolves. The checked exception from addIntentFilterForActivity
		// is rethrown as an AssertionError.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			pm.addIntentFilterForActivity(main, filter);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private <T extends Service> void runService(Activity from, Class<T> cls) {
		// Takes the next service intent the activity started and checks its class. It then builds
		// the service with that intent and calls onCreate and onStartCommand with flags 0 and
		// start id 1.
		Intent[] started = new Intent[1];
		until(() -> (started[0] = shadowOf(from).getNextStartedService()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		Robolectric.buildService(cls, started[0]).create().startCommand(0, 1);
	}

	private Intent nextActivity(Activity from) {
		// Polls until the activity has started a screen and returns that intent, which
		// getNextStartedActivity hands out once.
		Intent[] started = new Intent[1];
		until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	@SuppressWarnings("unchecked")
	private int state(String appId) {
		Map<String, Integer> states = (Map<String, Integer>) user.parts.get("apps.states");
		// A missing states map or app entry counts as 0, meaning no step recorded.
		return states == null || states.get(appId) == null ? 0 : states.get(appId);
	}

	private static View row(ListView rows, String name) {
		// Only rows currently laid out are children, so a row scrolled out of view is not found
		// and null is returned.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row.findViewById(R.id.applist_name) != null && name.equals(text(row, R.id.applist_name))) {
				return row;
			}
		}
		return null;
	}

	/** The review rows as the list's adapter draws them (the review page is too short here to show them all). */
	private static String rows(ListView rows) {
		StringBuilder out = new StringBuilder();
		// Starts after the header views and asks the adapter for a fresh view per position, so
		// rows off screen are read too.
		for (int i = rows.getHeaderViewsCount(); i < rows.getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			out.append(text(row, R.id.reviewName)).append(' ').append(text(row, R.id.reviewContent)).append('\n');
		}
		return out.toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void until(BooleanSupplier done) {
		// Polls for up to 10 s; a timeout fails the test.
		assertTrue("timed out", Screens.idleUntil(done, 10000));
	}
}
