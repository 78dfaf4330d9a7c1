/*
 * Drives the quiz theme grid, the question and result screens and the ranking tabs end to end
 * under Robolectric, against a StubServer whose Store holds the users that the replies read and
 * change. setUp empties the store, adds one user and copies its id and mobile into the static
 * Constance.user, so each test starts from zero coins. Helpers chain the screens: themes builds
 * the grid and waits for its three themes, open taps a theme's start button, answer taps one
 * option per question, and Screens.next starts whatever screen the previous one asked for. Rewards
 * are checked both on screen and directly on the Store.User.
 */
package com.cn.qt.sll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.qt.sll.adapter.IndexAdapter;
import com.cn.qt.sll.bean.AnswerInfo;
import com.cn.qt.sll.bean.UserInfo;
import com.cn.qt.sll.common.Constance;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;
import stubserver.StubServer;

/** The quiz themes, answering a theme for its reward, the rankings. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	/**
	 * Short names for the four option views, so a call like answer(list, B, A, B) reads as the
	 * choice for each of the three questions in turn.
	 */
	private static final int A = R.id.select_a_text, B = R.id.select_b_text, C = R.id.select_c_text, D = R.id.select_d_text;

	/**
	 * Started for every test; its store is reset in setUp, so users added by one test never appear
	 * in another test's rankings.
	 */
	private StubServer server;
	/**
	 * The user every screen acts as; tests read its coins and experience after the server has
	 * applied a reward.
	 */
	private Store.User user;

	@Before
	public void setUp() {
		server = StubServer.start();
		// The reset must come before add, so this user is the only one unless a test adds more.
		server.store.reset();
		user = server.store.add("13800138000", "123456");
		// Filled before any screen is built, so it matches the user whose id and mobile the
		// intents carry.
		Constance.user = new UserInfo();
		Constance.user.setUserId(user.userId);
		Constance.user.setMobile(user.mobile);
	}

	/** The themes screen shows the catalogue's themes with their rewards. */
	@Test
	public void themesListShowsTheCatalogue() {
		Activity themes = themes();
		// Rows 0 and 2 join the title and the reward text with a space; row 1 checks only the
		// title.
		assertEquals("流量常识 +30牛", cell(themes, 0, R.id.answer_title) + " " + cell(themes, 0, R.id.addBandr));
		assertEquals("手机达人", cell(themes, 1, R.id.answer_title));
		assertEquals("生活百科 +60牛", cell(themes, 2, R.id.answer_title) + " " + cell(themes, 2, R.id.addBandr));
	}

	/** A theme row that the grid hands back for another theme shows that theme. */
	@Test
	public void aReusedThemeRowShowsItsOwnTheme() {
		// Two themes with different names: getView(0) makes a row, then getView(1) receives that
		// row as its convertView, as a recycling grid would, and must overwrite the first theme's
		// title.
		AnswerInfo first = new AnswerInfo(), second = new AnswerInfo();
		first.setThemeName("流量常识");
		first.setLogo("1.png");
		second.setThemeName("手机达人");
		second.setLogo("2.png");
		IndexAdapter adapter = new IndexAdapter(RuntimeEnvironment.getApplication(), null, user.userId, user.mobile);
		adapter.setList(Arrays.asList(first, second), false);
		View row = adapter.getView(0, null, null);
		assertEquals("手机达人", ((TextView) adapter.getView(1, row, null).findViewById(R.id.answer_title)).getText().toString());
	}

	/** Two right and one wrong give 2 x 10 coins once; from a stale list a second time is refused; "continue" opens the next theme. */
	@Test
	public void answeringAThemeRewardsOnceAndOpensTheNext() {
		Activity themes = themes();
		// B, A, B give two right and one wrong; at 10 coins per right answer the result shows X
		// 20, and the experience shows X 10 once the reply arrives.
		Activity result = answer(open(themes, 0), B, A, B);
		// The reward comes back from the server asynchronously, so the looper runs until the coin
		// text appears.
		assertTrue(Screens.idleUntil(() -> "X 20".equals(text(result, R.id.niubi_text)), 10000));
		assertEquals("对2 错1 X 10", text(result, R.id.correct_text) + " " + text(result, R.id.wrong_text) + " " + text(result, R.id.exp_text));
		// The store's values confirm that the server, not just the screen, applied the reward.
		assertEquals(20, user.coins);
		assertEquals(10, user.experience);

		result.findViewById(R.id.jixu_question).performClick();
		Activity next = Screens.next(result, 10000);
		assertTrue(Screens.idleUntil(() -> "中国移动的客服电话是？".equals(text(next, R.id.text_question_label)), 10000));

		// Opens theme 0 again from the original grid, which was never refreshed and so still
		// offers it; the server must refuse the repeat with a toast and leave the coins at 20.
		answer(open(themes, 0), B, C, B);
		assertTrue(Screens.idleUntil(() -> "本题已答过，重复答题无奖励".equals(Screens.toast()), 10000));
		assertEquals(20, user.coins);
		// A grid built anew shows the answered badge on theme 0 only.
		Activity fresh = themes();
		assertEquals(View.VISIBLE, cellView(fresh, 0).findViewById(R.id.anwser_yizhuan).getVisibility());
		assertEquals(View.GONE, cellView(fresh, 1).findViewById(R.id.anwser_yizhuan).getVisibility());
	}

	/** All wrong earns nothing but counts as answered, so "continue" skips it; once every theme is answered, "continue" says there are none left. */
	@Test
	public void continuingThroughEveryThemeEndsWithNoneLeft() {
		// D, D, D on theme 1 earns 0 but marks it answered, so continue then moves on to theme 2
		// (30) and theme 3 (60), giving 0 + 30 + 60 = 90 coins.
		Activity result = answer(open(themes(), 1), D, D, D);
		assertTrue(Screens.idleUntil(() -> "X 0".equals(text(result, R.id.niubi_text)), 10000));
		Activity result2 = continueWith(result, B, C, B);
		assertTrue(Screens.idleUntil(() -> "X 30".equals(text(result2, R.id.niubi_text)), 10000));
		Activity result3 = continueWith(result2, C, B, C);
		assertTrue(Screens.idleUntil(() -> "X 60".equals(text(result3, R.id.niubi_text)), 10000));
		assertEquals(90, user.coins);
		// With all three themes answered, continue shows a toast instead of starting a screen.
		result3.findViewById(R.id.jixu_question).performClick();
		assertTrue(Screens.idleUntil(() -> "亲！没有题目了哦！".equals(Screens.toast()), 10000));
	}

	/** A second tap while an answer shows counts once and skips no question. */
	@Test
	public void aDoubleTapCountsOneAnswer() {
		Activity list = open(themes(), 0);
		assertTrue(Screens.idleUntil(() -> list.findViewById(B) != null, 10000));
		// Two clicks on B with no looper run between them; after the one-second pause the screen
		// must be on question two, not question three.
		list.findViewById(B).performClick();
		list.findViewById(B).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("以下哪种网络速度最快？", text(list, R.id.text_question_label));
		// C and B answer questions two and three, so the result is 3 right, 0 wrong and 3 x 10 =
		// 30 coins.
		Activity result = answer(list, C, B);
		assertTrue(Screens.idleUntil(() -> "X 30".equals(text(result, R.id.niubi_text)), 10000));
		assertEquals("对3 错0", text(result, R.id.correct_text) + " " + text(result, R.id.wrong_text));
	}

	/** Leaving the question screen during the last answer's one-second pause opens no result and does not crash. */
	@Test
	public void leavingDuringTheLastAnswersPauseOpensNoResult() {
		// Rebuilt with its own controller from the intent the grid produced, so the test can
		// destroy it; the screen that open returned is left alone.
		ActivityController<AnwserQuestionListActivity> controller = Robolectric.buildActivity(AnwserQuestionListActivity.class, open(themes(), 2).getIntent()).setup();
		Activity list = controller.get();
		for (int i = 0; i < 3; i++) {
			assertTrue(Screens.idleUntil(() -> list.findViewById(C) != null, 10000));
			list.findViewById(C).performClick();
			// The destroy falls right after the third click, inside the one-second pause that
			// comes before the result screen starts.
			if (i == 2) {
				controller.pause().stop().destroy();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// Running the looper after the destroy must start nothing.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/** The question screen's state (its questions travel in the fragment's arguments) survives being saved and restored. */
	@Test
	public void questionScreenSurvivesSavingItsState() {
		Activity list = open(themes(), 2);
		Bundle state = new Bundle();
		ActivityController<AnwserQuestionListActivity> controller = Robolectric.buildActivity(AnwserQuestionListActivity.class, list.getIntent()).setup();
		assertTrue(Screens.idleUntil(() -> "一年有多少个月？".equals(text(controller.get(), R.id.text_question_label)), 10000));
		// The saved bundle goes through a Parcel and is read back, which fails if anything in it,
		// such as the questions in the fragment's arguments, cannot be parcelled.
		controller.saveInstanceState(state);
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
		// A second screen set up from the restored bundle must show the same first question of
		// theme 2.
		Activity again = Robolectric.buildActivity(AnwserQuestionListActivity.class, list.getIntent()).setup(restored).get();
		assertTrue(Screens.idleUntil(() -> "一年有多少个月？".equals(text(again, R.id.text_question_label)), 10000));
	}

	/** Each tab ranks the users: by coins held, by coins spent, by coins earned (held plus spent). */
	@Test
	public void rankingTabsOrderTheUsers() throws Exception {
		// Store: user 300 held; rich 500 held; spender 600 minus a 400 debit leaves 200 held and
		// 400 spent.
		user.coins = 300;
		user.nick = "小明";
		Store.User rich = server.store.add("13800138001", "123456");
		rich.coins = 500;
		rich.nick = "阿土";
		Store.User spender = server.store.add("13800138002", "123456");
		spender.coins = 600;
		assertTrue(server.store.debit(spender, 400, "兑换流量"));
		// The ranking screen takes the balance, the experience and the icon as string extras.
		Intent intent = new Intent().putExtra("userId", user.userId).putExtra("mobile", user.mobile)
				.putExtra("bandrCount", "300").putExtra("experience", "0").putExtra("levelIcon", "");
		Activity bangdan = Robolectric.buildActivity(BangDanActivity.class, intent).setup().get();
		// The held tab orders 500, 300, 200; the spender has no nick, so its row shows the default
		// name.
		assertEquals("阿土 500.00, 小明 300.00, 未设置别称 200.00", ranking(bangdan, BangDanMoneyFragment.class));
		bangdan.findViewById(R.id.renxing_button).performClick();
		// The spent tab orders 400, 0, 0, with the two zero rows in the order the reply lists
		// them.
		assertEquals("未设置别称 400.00, 小明 0.00, 阿土 0.00", ranking(bangdan, BangDanRenXingFragment.class));
		bangdan.findViewById(R.id.laomo_button).performClick();
		// The earned tab (held plus spent) orders 600 = 200 + 400, then 500, then 300.
		assertEquals("未设置别称 600.00, 阿土 500.00, 小明 300.00", ranking(bangdan, BangDanLaoMoFragment.class));
	}

	/** A ranking that arrives while the screen is in the background shows when the user comes back. */
	@Test
	public void rankingArrivingInTheBackgroundShowsOnReturn() {
		Intent intent = new Intent().putExtra("userId", user.userId).putExtra("mobile", user.mobile)
				.putExtra("bandrCount", "0").putExtra("experience", "0").putExtra("levelIcon", "");
		// Only the one user exists, so each tab has a single row at 0.00.
		ActivityController<BangDanActivity> controller = Robolectric.buildActivity(BangDanActivity.class, intent).setup();
		ranking(controller.get(), BangDanMoneyFragment.class);
		controller.get().findViewById(R.id.laomo_button).performClick();
		// The tab switch is left pending while the screen is paused, saved and stopped, so the
		// switch and its ranking reply land in the background.
		controller.pause().saveInstanceState(new Bundle()).stop();
		assertTrue(Screens.idleUntil(() -> controller.get().getFragmentManager().findFragmentById(R.id.bangdan_listview_relativeLayout) instanceof BangDanLaoMoFragment, 10000));
		// After the restart and resume, the list that arrived while stopped must be the one shown.
		controller.restart().resume();
		assertEquals("未设置别称 0.00", ranking(controller.get(), BangDanLaoMoFragment.class));
	}

	private Activity themes() {
		// Opened as from the landing page; the helper waits for all three catalogue themes, so
		// callers can use rows 0 to 2.
		Intent intent = new Intent().putExtra("userId", user.userId).putExtra("mobile", user.mobile).putExtra("QuestionFromFlag", "landingpage");
		Activity themes = Robolectric.buildActivity(AnwserQuestionActivity.class, intent).setup().get();
		AdapterView<?> grid = themes.findViewById(R.id.answer_list);
		assertTrue(Screens.idleUntil(() -> grid.getAdapter().getCount() == 3, 10000));
		return themes;
	}

	/** Taps a theme's start button; returns its question screen. */
	private static Activity open(Activity themes, int cell) {
		// cellView makes a fresh row for that position, so the click reaches the listener the
		// adapter attached to the button.
		cellView(themes, cell).findViewById(R.id.answer_gridview_button).performClick();
		return Screens.next(themes, 10000);
	}

	/** Taps one option per question, letting the one-second pause pass each time; returns the result screen. */
	private static Activity answer(Activity list, int... options) {
		for (int option : options) {
			// Waits for the question's options to exist before clicking; the one-second idle that
			// follows lets the pause before the next question or the result pass.
			assertTrue(Screens.idleUntil(() -> list.findViewById(option) != null, 10000));
			list.findViewById(option).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// After the last option the screen starts the result screen, which next starts as the host
		// would.
		return Screens.next(list, 10000);
	}

	/**
	 * Taps continue on a result screen, answers the theme it opens with the given options and
	 * returns that theme's result screen.
	 */
	private static Activity continueWith(Activity result, int... options) {
		result.findViewById(R.id.jixu_question).performClick();
		return answer(Screens.next(result, 10000), options);
	}

	private static View cellView(Activity themes, int cell) {
		AdapterView<?> grid = themes.findViewById(R.id.answer_list);
		// Asks the adapter for a new view rather than reading the grid's children, so it works
		// whatever the grid has laid out.
		return grid.getAdapter().getView(cell, null, grid);
	}

	private static String cell(Activity themes, int cell, int id) {
		return ((TextView) cellView(themes, cell).findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		TextView view = activity.findViewById(id);
		// Null when the screen lacks the view, so idleUntil conditions that compare with equals
		// stay false instead of throwing.
		return view == null ? null : view.getText().toString();
	}

	/** The rows (nick and coins) of the ranking once the tab's fragment is shown. */
	private static String ranking(Activity bangdan, Class<? extends Fragment> tab) {
		// Waits until the container holds the requested tab's fragment, since tab switches and
		// replies arrive later.
		assertTrue(Screens.idleUntil(() -> tab.isInstance(bangdan.getFragmentManager().findFragmentById(R.id.bangdan_listview_relativeLayout)), 10000));
		ListView list = bangdan.getFragmentManager().findFragmentById(R.id.bangdan_listview_relativeLayout).getView().findViewById(R.id.money_bangdan_list);
		StringBuilder rows = new StringBuilder();
		// Rows come from the adapter as in cellView, each written as the nick and the coin text,
		// joined by a comma.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.biecheng)).getText())
					.append(" ").append(((TextView) row.findViewById(R.id.niubi_text)).getText());
		}
		return rows.toString();
	}
}
