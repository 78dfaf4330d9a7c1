/*
 * Drives the wallet screens under Robolectric against a StubServer whose store holds one logged-in
 * user with 500 coins. It checks both what the screens show and the coins, savings and parts the
 * store keeps. setUp resets the store and the shared static state (Constance.user, three
 * AppContext keys, the BillingService flag), so every test starts from the same balance. Tests
 * open screens with open(), follow started intents with click() and Screens.next/start, and poll
 * asynchronous results with until().
 */
package com.cn.qt.sll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import billing.BillingService;

import com.cn.qt.sll.bean.UserInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.AppContext;
import com.cn.qt.sll.xlistview.CommonListView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

/** The wallet, from its screens against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Recreated in each setUp; tests write the user's coins, savings and parts directly to arrange
	 * server state, and read them back to check what the screens sent.
	 */
	private StubServer server;
	private Store.User user;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.store.reset();
		user = server.store.add("13800138000", "123456");
		// Gives the stored user the device id that Constance derives for this application, so the
		// store's user and the app's device agree.
		user.imei = Constance.getDeviceId(RuntimeEnvironment.getApplication());
		// The tests' numbers start from this balance: withdrawing 120 leaves 380, moving 200 into
		// savings leaves 300, exchanging a 300-coin plan leaves 200.
		user.coins = 500;
		Constance.user = new UserInfo();
		Constance.user.setLogin(true);
		Constance.user.setMobile(user.mobile);
		Constance.user.setUserId(user.userId);
		// Clears keys left in the shared AppContext singleton by earlier tests; bandrUse, for
		// instance, is written by the wallet screen and read by the plans screen.
		for (String key : new String[] { "bandrUse", "FromFlag", "QuestionFromFlag" }) {
			AppContext.getInstance().put(key, null);
		}
		// The flag is static, so a value set by one test would otherwise carry into the next;
		// false makes every payment be refused.
		BillingService.setPaid(false);
	}

	@Test
	public void walletShowsTheCoinsAndOpensItsSections() {
		Activity wallet = open(QianBaoActivity.class);
		// The balance arrives asynchronously, so poll until it shows with two decimals.
		until(() -> text(wallet, R.id.niubi_text).equals("500.00"));
		// Opening the wallet also caches the balance as a string under bandrUse.
		assertEquals("500", AppContext.getInstance().get("bandrUse"));
		// buttons[i] must start screens[i]; the two arrays are paired by index, so they must keep
		// the same length and order.
		int[] buttons = { R.id.tiqian, R.id.niuliu_bao, R.id.liuliangduihuang, R.id.account_pay_niubi, R.id.add_button_level,
				R.id.add_button_exp, R.id.shouzhi, R.id.video_card_duihuan };
		Class<?>[] screens = { ExtractionActivity.class, MyNiuLiuBaoActivity.class, MyLiuLiangDuiHuangActivity.class, MyNiuBiPay.class,
				ExpActivity.class, NiuBiActivity.class, ShouZhiActivity.class, VideoCardDuiHuanActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			wallet.findViewById(buttons[i]).performClick();
			// Reading the started intent consumes it, so the next iteration cannot see the
			// previous one.
			Intent started = shadowOf(wallet).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(user.userId, started.getStringExtra("userId"));
		}
		// Clicks tiqian again and starts the resulting intent to check that the withdrawal screen
		// shows the balance.
		Activity extraction = Screens.start(click(wallet, R.id.tiqian));
		assertEquals("当前牛币：500牛", text(extraction, R.id.extraction_count));
	}

	@Test
	public void hubsOpenTheirScreensAndTheEventsListShowsItsRows() {
		Activity hub = open(NiuBiActivity.class);
		// Paired by index with screens below, as in the wallet test.
		int[] buttons = { R.id.chongzhi, R.id.guaniucai, R.id.video, R.id.question, R.id.huodong };
		Class<?>[] screens = { MyNiuBiPay.class, GuaNiuCaiActivity.class, VideoActivity.class, AnwserQuestionActivity.class,
				HuoDongDetailActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(screens[i].getName(), click(hub, buttons[i]).getComponent().getClassName());
		}
		Activity events = Screens.start(click(hub, R.id.huodong));
		ListView rows = events.findViewById(R.id.huodong_list);
		// With no events, the list still holds one row, the placeholder text checked next.
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(Screens.texts(events).contains("精彩活动，敬请期待！"));

		// The exp hub pairs its own buttons with screens the same way.
		Activity exp = open(ExpActivity.class);
		buttons = new int[] { R.id.exp_question, R.id.exp_liuliang, R.id.exp_videocard, R.id.exp_video };
		screens = new Class<?>[] { AnwserQuestionActivity.class, MyLiuLiangDuiHuangActivity.class, VideoCardDuiHuanActivity.class,
				VideoActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(screens[i].getName(), click(exp, buttons[i]).getComponent().getClassName());
		}
		assertTrue(Screens.texts(open(XinShouHuaActivity.class)).contains("新手规则"));
	}

	@Test
	public void rechargeGoesByTheBindingRouteThenIsRefusedAsUnpaid() {
		Activity pay = open(MyNiuBiPay.class);
		type(pay, R.id.niubipay_amount, "10");
		pay.findViewById(R.id.niubipay_button).performClick();
		// With no bound pay account, paying leads to BangDingAlertActivity and a toast instead of
		// a payment.
		Activity alert = Screens.next(pay, 5000);
		assertEquals(BangDingAlertActivity.class, alert.getClass());
		assertEquals("绑定支付账号为空，请绑定！", Screens.toast());
		alert.findViewById(R.id.bangding_duihuan_button).performClick();
		Activity accounts = Screens.next(alert, 5000);
		accounts.findViewById(R.id.zhifubao_linearLayout).performClick();
		Activity add = Screens.next(accounts, 5000);
		// Backing out of the add screen returns to the accounts list, and backing out of that
		// starts MyNiuBiPay again.
		add.onBackPressed();
		Activity back = Screens.next(add, 5000);
		back.onBackPressed();
		assertEquals(MyNiuBiPay.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());

		// Second pass: this time an account is bound, which sends the user back to the pay screen.
		accounts.findViewById(R.id.zhifubao_linearLayout).performClick();
		add = Screens.next(accounts, 5000);
		type(add, R.id.account, "alice@example.com");
		add.findViewById(R.id.bangding_button).performClick();
		pay = Screens.next(add, 5000);
		assertEquals(MyNiuBiPay.class, pay.getClass());
		type(pay, R.id.niubipay_amount, "10");
		pay.findViewById(R.id.niubipay_button).performClick();
		Activity paying = pay;
		// With an account bound, the request reaches BillingService, which refuses it because
		// setUp left paid false; the answer is posted to the main looper, hence the poll.
		until(() -> text(paying, R.id.pay_result).equals("未支付：本机没有支付服务"));
		// A refused payment leaves the stored coins unchanged.
		assertEquals(500, user.coins);
	}

	@Test
	public void withdrawShowsTheResultAndTheCoinsDrop() {
		// Binding first lets the selection screen find a zhifubao account and go straight to the
		// result.
		bind("alice@example.com");
		// bandrCount hands the extraction screen the balance it offers.
		Activity extraction = open(ExtractionActivity.class, "bandrCount", "500");
		type(extraction, R.id.extraction_amount, "120");
		extraction.findViewById(R.id.extraction_button).performClick();
		Activity select = Screens.next(extraction, 5000);
		select.findViewById(R.id.select_zhifubao).performClick();
		Activity result = Screens.next(select, 5000);
		assertEquals("\uffe5120.00", text(result, R.id.money));
		assertEquals("alice@example.com", text(result, R.id.account));
		// 500 minus the 120 withdrawn.
		assertEquals(380, user.coins);

		// Asks for 381 when only 380 remain: the refusal toast names 380 and the coins stay put.
		select = open(PaySelectActivity.class, "bandrNum", "381", "payNums", "381.00");
		select.findViewById(R.id.select_zhifubao).performClick();
		until(() -> Screens.toast().equals("可用牛币不足，最多可提现380牛"));
		assertEquals(380, user.coins);
	}

	@Test
	public void bindAnAlipayAccountAndSeeItListedThenChangeIt() {
		Activity accounts = open(MyPayActivity.class);
		// The bound-account row stays hidden while the user has no zhifubao account.
		until(() -> accounts.findViewById(R.id.zhifubao_bangding_linearLayout).getVisibility() == View.GONE);
		Intent adding = click(accounts, R.id.zhifubao_linearLayout);
		// title_flag tells the add screen which account type it binds.
		assertEquals("zhifubao", adding.getStringExtra("title_flag"));
		Activity add = Screens.start(adding);
		assertEquals("添加支付宝账号", text(add, R.id.person_title_name));
		type(add, R.id.account, "alice@example.com");
		add.findViewById(R.id.bangding_button).performClick();
		Activity listed = Screens.next(add, 5000);
		until(() -> text(listed, R.id.account).equals("alice@example.com"));
		// After binding, the bound row shows and the add row is hidden.
		assertEquals(View.VISIBLE, listed.findViewById(R.id.zhifubao_bangding_linearLayout).getVisibility());
		assertEquals(View.GONE, listed.findViewById(R.id.zhifubao_linearLayout).getVisibility());

		// Changing the account goes through the same add screen.
		listed.findViewById(R.id.zhifubao_fix).performClick();
		Activity change = Screens.next(listed, 5000);
		type(change, R.id.account, "bob@example.com");
		change.findViewById(R.id.bangding_button).performClick();
		Activity relisted = Screens.next(change, 5000);
		until(() -> text(relisted, R.id.account).equals("bob@example.com"));
		// The change replaces the stored account rather than adding a second one.
		assertEquals(1, ((List<?>) user.parts.get("wallet.accounts")).size());
	}

	@Test
	public void moveCoinsIntoSavingsAndOutAgain() {
		Activity bao = open(MyNiuLiuBaoActivity.class);
		until(() -> text(bao, R.id.niuliubao_use).equals("可用牛币：500.00牛"));
		bao.findViewById(R.id.niuliubao_zhuanru).performClick();
		Activity in = Screens.next(bao, 5000);
		// The transfer-in limit equals the available coins; the transfer-out limit below equals
		// the savings.
		assertEquals("本次最多可以转入500牛", text(in, R.id.tishi));
		type(in, R.id.zhuanchu_niubi, "200");
		in.findViewById(R.id.confirm_zhuanchu_button).performClick();
		Activity done = Screens.next(in, 5000);
		assertEquals("成功转入200牛", text(done, R.id.title));
		// 200 moved from coins (500 to 300) into savings (0 to 200).
		assertEquals(300, user.coins);
		assertEquals(200, user.savings);
		done.findViewById(R.id.confirm_button).performClick();
		Activity bao2 = Screens.next(done, 5000);
		until(() -> text(bao2, R.id.niuliubao_total).equals("200"));

		bao2.findViewById(R.id.niuliubao_zhuanchu).performClick();
		Activity out = Screens.next(bao2, 5000);
		assertEquals("本次最多可以转出200牛", text(out, R.id.tishi));
		type(out, R.id.zhuanchu_niubi, "50");
		out.findViewById(R.id.confirm_zhuanchu_button).performClick();
		// Transfer-out first shows a dialog; the main looper is then idled three seconds of
		// simulated time before the savings screen is expected.
		until(() -> ShadowDialog.getLatestDialog() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MyNiuLiuBaoActivity.class, Screens.next(out, 5000).getClass());
		// 50 back: savings 200 to 150, coins 300 to 350.
		assertEquals(350, user.coins);
		assertEquals(150, user.savings);
	}

	@Test
	public void theIncomeAndExpenseListPagesOn() throws Exception {
		// Eleven credits of 1 to 11 plus one debit of 7 put twelve records in the store.
		for (int i = 1; i <= 11; i++) {
			server.store.credit(user, i, "签到奖励" + i);
		}
		server.store.debit(user, 7, "兑换流量");
		Activity list = open(ShouZhiActivity.class);
		ListView rows = ((CommonListView) list.findViewById(R.id.payment_commonListView)).getListView();
		// Row 1 holds the newest record (the debit) and row 2 the +11 credit, so position 0 is not
		// a record. Eleven rows then means ten records, and thirteen after paging means all
		// twelve.
		until(() -> rows.getCount() == 11);
		View first = row(rows, 1);
		assertEquals("支出", text(first, R.id.zhi));
		assertEquals("-7", text(first, R.id.menu_record));
		assertEquals("兑换流量", text(first, R.id.menu_tag));
		assertEquals("+11", text(row(rows, 2), R.id.menu_record));
		// Selecting the last row scrolls to the end, which makes the list load its next page.
		rows.setSelection(rows.getCount() - 1);
		until(() -> rows.getCount() == 13);
		assertEquals("收入", text(row(rows, 12), R.id.zhi));
		assertEquals("签到奖励1", text(row(rows, 12), R.id.menu_tag));
	}

	@Test
	public void pickAPlanExchangeItForCoinsAndBuyingIsRefusedAsUnpaid() {
		// The wallet screen is not visited here, so the cached balance is set by hand.
		AppContext.getInstance().put("bandrUse", "500");
		Activity plans = open(MyLiuLiangDuiHuangActivity.class);
		assertEquals("500.00牛", text(plans, R.id.left_value));
		plans.findViewById(R.id.duihuan).performClick();
		// An empty mobile number is refused with a toast before any lookup.
		assertEquals("手机号码不能为空!", Screens.toast());
		type(plans, R.id.mobile_number, "13800138000");
		// Typing the number starts a carrier lookup whose result fills the place field.
		until(() -> text(plans, R.id.place).equals("北京移动"));
		Spinner spinner = plans.findViewById(R.id.liuliang_select);
		// This carrier offers four plans; index 1 costs 300 coins to exchange or 5 yuan to buy.
		assertEquals(4, spinner.getCount());
		spinner.setSelection(1);
		until(() -> text(plans, R.id.duihuan_value).equals("兑换价：300牛"));
		assertEquals("购买价：5元", text(plans, R.id.goumai_value));

		Activity exchange = Screens.start(click(plans, R.id.duihuan));
		exchange.findViewById(R.id.duihuang_confirm).performClick();
		until(() -> exchange.isFinishing());
		assertEquals("兑换成功！", Screens.toast());
		// 500 minus the 300-coin exchange price.
		assertEquals(200, user.coins);

		Activity buy = Screens.start(click(plans, R.id.goumai));
		assertEquals("购买价：5元", text(buy, R.id.goumai_price));
		buy.findViewById(R.id.goumai_confirm).performClick();
		// Buying pays 5 yuan through BillingService, which refuses, so the coins stay at 200.
		until(() -> text(buy, R.id.pay_result).equals("未支付：本机没有支付服务"));
		assertEquals(200, user.coins);
	}

	@Test
	public void scratchACardAndThePrizeLandsInTheCoins() throws Exception {
		// Seeds today's card with no scratches used and a first-grade 100-coin prize, so the
		// outcome is fixed.
		prize(0, "1", 100, "恭喜您刮中一等奖，获得100牛！");
		Activity card = open(GuaNiuCaiActivity.class);
		until(() -> text(card, R.id.chip).equals("免费再刮一次"));
		// count shows the scratches left: 10 before one scratch, 9 after.
		assertEquals("10", text(card, R.id.count));
		scratch(card);
		until(() -> text(card, R.id.guaguaText).equals("恭喜您刮中一等奖，获得100牛！"));
		assertEquals("9", text(card, R.id.count));
		// The 100-coin prize is added to the 500.
		assertEquals(600, user.coins);
		Activity again = open(GuaNiuCaiActivity.class);
		// A fresh card screen lists the win with the middle of the mobile number masked.
		until(() -> text(again, R.id.wininfo).startsWith("恭喜： 138****000  刮出100牛"));
	}

	// ---- the rules the wallet rests on ----

	@Test
	public void scratchesPastTheFreeOnesCostCoinsAndStopAtTenADay() throws Exception {
		// With 3 scratches used and 15 coins, the next scratch is not free and costs 10 coins.
		user.coins = 15;
		prize(3, "0", 0, "很遗憾，这次没有刮中，再试一次吧！");
		Activity card = open(GuaNiuCaiActivity.class);
		until(() -> text(card, R.id.chip).equals("花10牛币再刮一次"));
		scratch(card);
		until(() -> text(card, R.id.guaguaText).equals("很遗憾，这次没有刮中，再试一次吧！"));
		// 15 minus 10.
		assertEquals(5, user.coins);
		// Asking for another card with only 5 coins switches the chip to the insufficient-balance
		// text.
		card.findViewById(R.id.guagua_button).performClick();
		until(() -> text(card, R.id.chip).equals("余额不足，请充值"));
		// Scratching now must change nothing. idleUntil with a condition that never holds just
		// idles 300 ms; count is 6 (10 minus 4 used) and coins are still 5.
		scratch(card);
		Screens.idleUntil(() -> false, 300);
		assertEquals("6", text(card, R.id.count));
		assertEquals(5, user.coins);
		user.coins = 500;
		Activity paid = open(GuaNiuCaiActivity.class);
		until(() -> text(paid, R.id.chip).equals("花10牛币再刮一次"));
		((GuaNiuCaiActivity) paid).success(0, StubServer.ok(new JSONObject().put("count", "3").put("needBandr", "10")
				.put("bandrCount", "9.50").put("bandrNum", "0").put("ticketClass", "0").put("ticketPromt", "")).toString());
		// The chip follows the response passed to success(), where bandrCount 9.50 is below
		// needBandr 10, not the 500 coins in the store.
		assertEquals("余额不足，请充值", text(paid, R.id.chip));

		// Ten scratches used is the daily limit.
		prize(10, "0", 0, "");
		Activity spent = open(GuaNiuCaiActivity.class);
		until(() -> text(spent, R.id.chip).equals("今天不能刮了"));
	}

	@Test
	public void savingsTransfersAreRefusedPastTheBalance() {
		// Coins 500 and savings 100 set the two limits; 501 in and 101 out each exceed them by
		// one.
		user.savings = 100;
		Activity in = open(NiuLiuZhuanRuActivity.class);
		type(in, R.id.zhuanchu_niubi, "501");
		in.findViewById(R.id.confirm_zhuanchu_button).performClick();
		until(() -> Screens.toast().equals("可用牛币不足，本次最多可以转入500牛"));
		Activity out = open(NiuLiuZhuanChuActivity.class);
		type(out, R.id.zhuanchu_niubi, "101");
		out.findViewById(R.id.confirm_zhuanchu_button).performClick();
		until(() -> Screens.toast().equals("牛流宝余额不足，本次最多可以转出100牛"));
		// An empty amount gets its own toast.
		type(out, R.id.zhuanchu_niubi, "");
		out.findViewById(R.id.confirm_zhuanchu_button).performClick();
		until(() -> Screens.toast().equals("请输入正确的牛数"));
		// No refused transfer reaches the store.
		assertEquals(500, user.coins);
		assertEquals(100, user.savings);
	}

	@Test
	public void withdrawalWithoutAnAccountGoesToBindAndWithTwoTakesTheChosenOne() throws Exception {
		// With no bound account, select_caifutong leads to the binding alert and nothing is
		// withdrawn.
		Activity select = open(PaySelectActivity.class, "bandrNum", "100", "payNums", "100.00");
		select.findViewById(R.id.select_caifutong).performClick();
		assertEquals(BangDingAlertActivity.class, Screens.next(select, 5000).getClass());
		assertEquals(500, user.coins);

		// Two accounts, type 0 and type 1, go straight into the store; select_zhifubao must pick
		// the type 0 one and select_caifutong the type 1 one.
		List<JSONObject> two = new ArrayList<>();
		two.add(new JSONObject().put("id", "1").put("type", "0").put("account", "alice@example.com"));
		two.add(new JSONObject().put("id", "2").put("type", "1").put("account", "10001"));
		user.parts.put("wallet.accounts", two);
		Activity select2 = open(PaySelectActivity.class, "bandrNum", "100", "payNums", "100.00");
		select2.findViewById(R.id.select_zhifubao).performClick();
		assertEquals("alice@example.com", text(Screens.next(select2, 5000), R.id.account));
		// Each 100 withdrawn lowers the coins: 500, 400, 300.
		assertEquals(400, user.coins);
		Activity select3 = open(PaySelectActivity.class, "bandrNum", "100", "payNums", "100.00");
		select3.findViewById(R.id.select_caifutong).performClick();
		assertEquals("10001", text(Screens.next(select3, 5000), R.id.account));
		assertEquals(300, user.coins);
	}

	@Test
	public void plansNeedAKnownNumberAndOpenWithoutTheWalletVisited() {
		Activity plans = open(MyLiuLiangDuiHuangActivity.class);
		// setUp cleared bandrUse and the wallet was not visited, so the balance field is blank.
		assertEquals("", text(plans, R.id.left_value).trim());
		type(plans, R.id.mobile_number, "10000000000");
		// A number the lookup cannot place gets a toast and no plans, so the exchange button
		// starts nothing.
		until(() -> Screens.toast().equals("手机号码有误，查不到运营商"));
		plans.findViewById(R.id.duihuan).performClick();
		assertEquals(null, shadowOf(plans).getNextStartedActivity());
		type(plans, R.id.mobile_number, "18912345678");
		until(() -> text(plans, R.id.place).equals("深圳电信"));
		// This carrier offers three plans, against four for the first number.
		assertEquals(3, ((Spinner) plans.findViewById(R.id.liuliang_select)).getCount());
		// Clicking right after typing, without polling for the lookup, starts no screen either.
		type(plans, R.id.mobile_number, "13800138000");
		plans.findViewById(R.id.duihuan).performClick();
		assertEquals(null, shadowOf(plans).getNextStartedActivity());
	}

	// ---- helpers ----

	private Activity open(Class<? extends Activity> screen, String... extras) {
		// Every screen gets the user's id and mobile. extras come as key, value pairs, so an odd
		// count throws ArrayIndexOutOfBoundsException at extras[i + 1].
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("userId", user.userId).putExtra("mobile", user.mobile);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup() takes the activity through create, start, resume and visible before it is
		// returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Binds an Alipay account from the binding screen. */
	private void bind(String account) {
		// title_flag zhifubao is the value the accounts screen passes for the same row.
		Activity add = open(MyPayAddActivity.class, "title_flag", "zhifubao");
		type(add, R.id.account, account);
		add.findViewById(R.id.bangding_button).performClick();
		// Waits for the screen that follows the add screen before the caller goes on.
		Screens.next(add, 5000);
	}

	/** The drawn, not yet scratched card of today as the server keeps it, after `count` scratches. */
	private void prize(int count, String grade, int bandrNum, String promt) throws Exception {
		// Stored under wallet.ticket with today's date so it counts as today's card; count is the
		// scratches already used, and prize is what the next scratch reveals.
		user.parts.put("wallet.ticket", new JSONObject().put("day", LocalDate.now().toString()).put("count", count)
				.put("prize", new JSONObject().put("grade", grade).put("bandrNum", bandrNum).put("promt", promt)));
	}

	private static void scratch(Activity card) {
		// A single ACTION_DOWN at (10, 10) on the card view counts as one scratch.
		card.findViewById(R.id.guagua).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		if (started == null) {
			// The latest toast goes into the failure message, so a refused action shows its
			// reason.
			throw new AssertionError("no screen started; toast: " + Screens.toast());
		}
		return started;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(ListView rows, int position) {
		// Asks the adapter for the row view, which works for positions not currently laid out.
		return rows.getAdapter().getView(position, null, rows);
	}

	private static void until(BooleanSupplier done) {
		// Each wait is capped at 5000 ms; a timeout fails the test instead of hanging it.
		assertTrue(Screens.idleUntil(done, 5000));
	}
}
