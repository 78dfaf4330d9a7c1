/*
 * Drives the home and "me" screens against a StubServer and checks the text they show and the
 * Store user's record after each server call. setUp adds a user, marks Constance.user logged in
 * with its mobile and id, and clears AppContext's tanchu entry. Most screens open through intent,
 * which passes userId and mobile as extras. Tests set the user's coins, savings, experience,
 * messages and parts beforehand to shape the server's answers. Helpers fill and save address forms
 * and sign in with a preset streak, and until polls for up to 10 s, since the screens update after
 * asynchronous replies.
 */
package com.cn.qt.sll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.qt.sll.bean.AnswerInfo;
import com.cn.qt.sll.bean.UserInfo;
import com.cn.qt.sll.bean.VideoCardInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.util.AppContext;

import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

/** The home and "me" pages and the rules they rest on, from the home screens against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private StubServer server;
	private Store.User user;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.store.reset();
		user = server.store.add("13800138000", "123456");
		Constance.user = new UserInfo();
		Constance.user.setLogin(true);
		Constance.user.setMobile(user.mobile);
		Constance.user.setUserId(user.userId);
		// Clears the tanchu entry of the AppContext instance, so a value set in an earlier test
		// does not carry over.
		AppContext.getInstance().put("tanchu", null);
	}

	@Test
	public void landingShowsCoinsLevelAndUnreadAndOpensASection() throws Exception {
		// credit adds 25 coins and a message, which is the one unread shown on the badge; 250
		// experience gives LV2.
		server.store.credit(user, 25, "答题奖励");
		user.experience = 250;
		LandingActivity landing = open(LandingActivity.class);
		until(() -> text(landing, R.id.niubi_text).equals("25.00"));
		assertEquals("LV2", text(landing, R.id.level_text));
		assertEquals("1", text(landing, R.id.msg_count));
		assertEquals(View.VISIBLE, landing.findViewById(R.id.msg_count).getVisibility());
		assertEquals(MessageActivity.class, click(landing, R.id.message_button).getClass());
	}

	@Test
	public void signInOnceADay() throws Exception {
		// isSign N tells the landing that the user has not signed in today, so it opens
		// SignActivity.
		Intent intent = intent(LandingActivity.class).putExtra("isSign", "N");
		Activity sign = Screens.next(Robolectric.buildActivity(LandingActivity.class, intent).setup().get(), 5000);
		assertEquals(SignActivity.class, sign.getClass());
		until(() -> text(sign, R.id.lianxu_text).equals("本月你连续签到0天"));
		// The first sign-in pays 5 coins and adds a day-1 message.
		sign.findViewById(R.id.sign_button).performClick();
		until(sign::isFinishing);
		assertEquals(5, user.coins);
		assertEquals("每日签到第1天，获得5牛", user.messages.get(0).getString("content"));

		SignActivity again = open(SignActivity.class);
		until(() -> text(again, R.id.leiji_text).equals("累计签到1天，共赚到了5牛。"));
		// A second sign-in on the same day is refused and pays nothing.
		again.findViewById(R.id.sign_button).performClick();
		until(() -> Screens.toast().equals("今天已经签到过了，明天再来吧！"));
		assertEquals(5, user.coins);

		// userId U0 matches no user, so the server refuses and the screen asks the user to log in
		// again; back still finishes it.
		SignActivity refused = open(SignActivity.class, intent(SignActivity.class).putExtra("userId", "U0"));
		until(() -> Screens.toast().equals("用户不存在，请重新登录"));
		refused.onBackPressed();
		assertTrue(refused.isFinishing());
	}

	@Test
	public void claimEveryGiftOfTheList() throws Exception {
		LandingActivity landing = open(LandingActivity.class);
		until(() -> text(landing, R.id.niubi_text).equals("0.00"));
		LandingGfitActivty gifts = (LandingGfitActivty) click(landing, R.id.landing_gift);
		// The first gift pays 20 coins and reveals its content, but the button stays for the next
		// gift in the list.
		gifts.findViewById(R.id.landing_gift_button).performClick();
		until(() -> gifts.findViewById(R.id.gift_content).getVisibility() == View.VISIBLE);
		assertEquals(20, user.coins);
		assertEquals("新手礼包", text(gifts, R.id.gift_text));
		assertEquals(View.VISIBLE, gifts.findViewById(R.id.landing_gift_button).getVisibility());
		// The second gift pays 10 more coins and 80 experience, and hides the button.
		gifts.findViewById(R.id.landing_gift_button).performClick();
		until(() -> gifts.findViewById(R.id.landing_gift_button).getVisibility() == View.GONE);
		assertEquals(30, user.coins);
		assertEquals(80, user.experience);
		// Idling 3 s of looper time lets the gift screen's delayed close run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(gifts.isFinishing());

		LandingActivity after = open(LandingActivity.class);
		until(() -> text(after, R.id.niubi_text).equals("30.00"));
		// With every gift claimed, the gift button shows the no-gift toast.
		after.findViewById(R.id.landing_gift).performClick();
		assertEquals("没有礼包可以领取！", Screens.toast());
	}

	@Test
	public void newbiePopUpOpensPersonalInfo() {
		user.nick = "小牛";
		// newerDataTask Yes makes the landing open the newbie prompt; its go button leads to the
		// personal info with the user's nick and mobile.
		Intent intent = intent(LandingActivity.class).putExtra("newerDataTask", "Yes");
		Activity bird = Screens.next(Robolectric.buildActivity(LandingActivity.class, intent).setup().get(), 5000);
		assertEquals(NewBirdActivity.class, bird.getClass());
		Activity person = click(bird, R.id.qianwang);
		assertEquals("小牛", text(person, R.id.nike_name));
		assertEquals(user.mobile, text(person, R.id.mobile_account));
	}

	@Test
	public void todaysTasksShowWhatIsLeftAndOpenTheirScreen() throws Exception {
		// Exchanging a 100-coin video card spends the user's 100 coins and opens the success
		// screen.
		user.coins = 100;
		VideoCardInfo card = new VideoCardInfo();
		card.setCardId("SP003");
		card.setConversionPrice("100");
		Activity exchange = click(open(VideoCardDuiHuangActivity.class, intent(VideoCardDuiHuangActivity.class).putExtra("videoCardInfo", card)),
				R.id.confirm_duihuan_button);
		assertEquals(VideoCardDuiHuangSuccessActivity.class, exchange.getClass());
		AnswerInfo theme = new AnswerInfo();
		theme.setId("1");
		// A quiz result of 0 right and 3 wrong for theme 1 is recorded under quiz.themes before
		// the tasks are loaded.
		open(AnswerQuestionResult.class, intent(AnswerQuestionResult.class).putExtra("correct", "0").putExtra("wrong", "3").putExtra("answerInfo", theme));
		until(() -> user.parts.containsKey("quiz.themes"));
		TodayTaskActivity tasks = open(TodayTaskActivity.class);
		// With the exchange and the quiz recorded, the question entry is hidden while the video
		// entry and both newbie entries show.
		until(() -> tasks.findViewById(R.id.video_linearLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tasks.findViewById(R.id.question_linearLayout).getVisibility());
		assertEquals(View.VISIBLE, tasks.findViewById(R.id.newData_linearLayout).getVisibility());
		assertEquals(View.VISIBLE, tasks.findViewById(R.id.newbieRule_linearLayout).getVisibility());
		Activity person = click(tasks, R.id.newData);
		assertEquals(PersonInfoActivity.class, person.getClass());
		// A new user's profile shows the unset placeholders.
		assertEquals("未设置昵称", text(person, R.id.nike_name));
		assertEquals("未设置性别", text(person, R.id.gender));
	}

	@Test
	public void messagesOfTheLastDaysNewestFirst() throws Exception {
		server.store.message(user, "九天前的消息");
		server.store.message(user, "两天前的消息");
		server.store.message(user, "今天的消息");
		// The 9-day-old message is left out of the list, and the other two come newest first.
		user.messages.get(0).put("createTime", LocalDate.now().minusDays(9) + " 10:00:00");
		user.messages.get(1).put("createTime", LocalDate.now().minusDays(2) + " 10:00:00");
		MessageActivity messages = open(MessageActivity.class);
		ListView list = messages.findViewById(R.id.message_listview);
		until(() -> list.getAdapter().getCount() == 2);
		assertEquals("今天的消息", row(list, 0, R.id.content_info));
		assertEquals("两天前的消息", row(list, 1, R.id.content_info));
		// The date drops the year and the seconds: substring(5) removes yyyy- from the ISO date,
		// and 10:00:00 shows as 10:00.
		assertEquals(LocalDate.now().minusDays(2).toString().substring(5) + " 10:00", row(list, 1, R.id.date));
	}

	@Test
	public void mePageShowsTheUser() {
		user.nick = "牛人";
		MyActivity me = open(MyActivity.class);
		until(() -> text(me, R.id.nick).equals("牛人"));
		assertEquals("账号 : 13800138000", text(me, R.id.mobile_account));
	}

	@Test
	public void levelPageAndTheRules() {
		// The expected values fit 100 experience per level: 250 gives LV2, 100 gives LV1, and 1235
		// gives LV12 with 35 of 100 toward the next level, shown as 35.0%.
		user.experience = 1235;
		user.coins = 20;
		user.savings = 10;
		Activity level = click(personInfo(), R.id.my_level_button);
		until(() -> text(level, R.id.level).equals("LV12"));
		assertEquals("35.0%", text(level, R.id.level_text));
		assertEquals(R.drawable.exp4, shadowOf(level.findViewById(R.id.exp_level).getBackground()).getCreatedFromResId());
		// The coin figure adds coins and savings, so 20 + 10 shows as 30.00.
		assertEquals("牛币 : 30.00", text(level, R.id.niubi));
		assertEquals("经验 : 1235", text(level, R.id.jingyan));
		assertEquals(LevelDescriptionActivity.class, click(level, R.id.my_level_help).getClass());
	}

	@Test
	public void editPersonalInfoAndSeeItOnTheMePage() throws Exception {
		Activity person = personInfo();
		person.findViewById(R.id.nike_name_imageButton).performClick();
		Dialog nick = ShadowDialog.getLatestDialog();
		((EditText) nick.findViewById(R.id.menu_nick_editer)).setText("牛牛哥");
		// Saving the nick updates both the Store and the screen.
		nick.findViewById(R.id.menu_true).performClick();
		until(() -> "牛牛哥".equals(user.nick) && text(person, R.id.nike_name).equals("牛牛哥"));
		person.findViewById(R.id.gender_imageButton).performClick();
		((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sex_select)).check(R.id.menu_sex_select_1);
		// Checking the second radio button stores sex 1, which is shown as 女.
		until(() -> "1".equals(user.sex) && text(person, R.id.gender).equals("女"));
		person.findViewById(R.id.birthday_imageButton).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 is May; the date is stored and shown
		// unpadded, as 1990-5-1.
		date.updateDate(1990, 4, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "1990-5-1".equals(user.age) && text(person, R.id.birthday).equals("1990-5-1"));
		person.findViewById(R.id.touxiang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_Album).performClick();
		Intent album = shadowOf(person).getNextStartedActivityForResult().intent;
		// An album pick that points at a missing file leaves the head unset.
		shadowOf(person).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/removed.png")));
		assertEquals("", user.head);
		person.findViewById(R.id.touxiang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_Photograph).performClick();
		Intent camera = shadowOf(person).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		// A 48 by 48 camera bitmap is uploaded; fetching the stored head back gives bytes that
		// start with the PNG signature.
		shadowOf(person).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		until(() -> !user.head.isEmpty());
		byte[] served = new URL("http://uimg.app.example/head/" + user.head).openStream().readAllBytes();
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(served, 4));

		// Going back from the personal info opens the me page, which shows the new nick and the
		// 48-pixel avatar; reopening the info still shows the gender and birthday.
		person.onBackPressed();
		Activity me = Screens.next(person, 5000);
		until(() -> text(me, R.id.nick).equals("牛牛哥"));
		ImageView avatar = me.findViewById(R.id.person_info);
		until(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 48);
		Activity again = click(me, R.id.person_info);
		assertEquals("女", text(again, R.id.gender));
		assertEquals("1990-5-1", text(again, R.id.birthday));
	}

	@Test
	public void addAnAddressEditItAndSeeBoth() {
		// userId U0 matches no user, so the address screen shows the log-in-again toast.
		open(MyAddressActivity.class, intent(MyAddressActivity.class).putExtra("userId", "U0"));
		until(() -> Screens.toast().equals("用户不存在，请重新登录"));
		MyAddressActivity none = open(MyAddressActivity.class);
		// With no addresses, the screen shows the add button.
		until(() -> none.findViewById(R.id.add_new_address) != null);
		Activity list = save(click(none, R.id.add_new_address), "张三", "13900000001", "100000", "北京市海淀区一号");
		assertEquals("北京市海淀区一号", row(rows(list), 0, R.id.address_detailinfo));

		// The adapter holds one entry more than there are addresses. Position 0 edits the first
		// address; with one address, position 1 opens the form for a second.
		rows(list).performItemClick(null, 0, 0);
		Activity edit = Screens.next(list, 5000);
		assertEquals("张三", ((EditText) edit.findViewById(R.id.your_name)).getText().toString());
		list = save(edit, "张三", "13900000001", "100000", "北京市海淀区二号");
		rows(list).performItemClick(null, 1, 1);
		list = save(Screens.next(list, 5000), "李四", "13900000002", "200000", "上海市浦东新区");
		ListView rows = rows(list);
		// Two addresses plus that extra entry make 3; the first address was edited in place, not
		// duplicated.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("张三", row(rows, 0, R.id.name_info));
		assertEquals("北京市海淀区二号", row(rows, 0, R.id.address_detailinfo));
		assertEquals("李四", row(rows, 1, R.id.name_info));
	}

	@Test
	public void signInRoundsRunSevenDaysAndABreakStartsOver() throws Exception {
		// Signed in yesterday with a 3-day streak, the strip shows 3 and today's sign-in pays 10.
		signedYesterday(3);
		signAndExpect("本月你连续签到3天", 10);
		// After a full 7-day round the strip restarts at 0 and the sign-in pays the base 5.
		signedYesterday(7);
		signAndExpect("本月你连续签到0天", 5);
		// A last sign-in two days ago breaks the streak, giving 0 and 5.
		user.parts.put("home.signDate", LocalDate.now().minusDays(2).toString());
		signAndExpect("本月你连续签到0天", 5);
	}

	@Test
	public void giftsFollowTheLevelAndAreClaimedOnce() throws Exception {
		// 100 experience is LV1, whose gift list has 3 entries.
		user.experience = 100;
		LandingActivity landing = open(LandingActivity.class);
		until(() -> text(landing, R.id.level_text).equals("LV1"));
		landing.findViewById(R.id.landing_gift).performClick();
		Intent intent = shadowOf(landing).getNextStartedActivity();
		assertEquals(3, ((List<?>) intent.getSerializableExtra("landinggiftlist")).size());
		// Two gift screens are built from the same intent. The first claim pays 20; the second is
		// refused as already claimed and leaves its button and the coins as they were.
		LandingGfitActivty gifts = (LandingGfitActivty) Screens.start(intent);
		LandingGfitActivty twice = (LandingGfitActivty) Screens.start(intent);
		gifts.findViewById(R.id.landing_gift_button).performClick();
		until(() -> user.coins == 20);
		twice.findViewById(R.id.landing_gift_button).performClick();
		until(() -> Screens.toast().equals("该礼包已经领取过了"));
		assertEquals(20, user.coins);
		assertEquals(View.VISIBLE, twice.findViewById(R.id.landing_gift_button).getVisibility());
	}

	@Test
	public void readingTheMessagesClearsTheBadge() throws Exception {
		server.store.message(user, "九天前的消息");
		user.messages.get(0).put("createTime", LocalDate.now().minusDays(9) + " 10:00:00");
		// The credit adds a second message. Opening MessageActivity marks it read (state 1), and
		// the badge then hides, with the 9-day-old message not counted.
		server.store.credit(user, 5, "答题奖励");
		open(MessageActivity.class);
		until(() -> "1".equals(user.messages.get(1).optString("state")));
		LandingActivity landing = open(LandingActivity.class);
		until(() -> text(landing, R.id.niubi_text).equals("5.00"));
		assertEquals(View.GONE, landing.findViewById(R.id.msg_count).getVisibility());
	}

	@Test
	public void badNicknameAndFutureBirthdayAreNotTaken() {
		Activity person = personInfo();
		person.findViewById(R.id.nike_name_imageButton).performClick();
		Dialog nick = ShadowDialog.getLatestDialog();
		((EditText) nick.findViewById(R.id.menu_nick_editer)).setText("1牛");
		// The nick 1牛 is refused with a toast, and the dialog stays open.
		nick.findViewById(R.id.menu_true).performClick();
		assertEquals("昵称格式错误！", Screens.toast());
		assertTrue(nick.isShowing());
		person.findViewById(R.id.birthday_imageButton).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		// Tomorrow's date, with its month shifted to the picker's 0-based form, is refused, and
		// the birthday stays unset.
		date.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> Screens.toast().equals("生日不能晚于今天"));
		assertEquals("未设置生日", text(person, R.id.birthday));
		assertEquals("", user.age);
	}

	@Test
	public void addressFormChecksFieldsAndTheServerRefusesABadPhone() {
		AddNewAddressActivity form = open(AddNewAddressActivity.class);
		// An empty name is caught on the screen at once.
		form.findViewById(R.id.finish_button).performClick();
		assertEquals("姓名不能为空！", Screens.toast());
		// The phone 12345 gets through to the server, which refuses it, so no address is stored
		// and no screen starts.
		fill(form, "王五", "12345", "100000", "广州市");
		form.findViewById(R.id.finish_button).performClick();
		until(() -> Screens.toast().equals("手机号码格式不正确"));
		assertEquals(null, user.parts.get("home.addresses"));
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void finishedProfileAndLevelDropTheNewbieTasks() {
		// A nick, birthday and head complete the profile, and 100 experience reaches LV1, so both
		// newbie entries are hidden.
		user.nick = "牛人";
		user.age = "1990-5-1";
		user.head = "U10001_1.png";
		user.experience = 100;
		TodayTaskActivity tasks = open(TodayTaskActivity.class);
		until(() -> tasks.findViewById(R.id.video_linearLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tasks.findViewById(R.id.newData_linearLayout).getVisibility());
		assertEquals(View.GONE, tasks.findViewById(R.id.newbieRule_linearLayout).getVisibility());
	}

	private void signedYesterday(int streak) {
		// Sets yesterday as the last sign-in date in the user's parts, with the given streak.
		user.parts.put("home.signDate", LocalDate.now().minusDays(1).toString());
		user.parts.put("home.signStreak", streak);
	}

	private void signAndExpect(String strip, int reward) {
		// Opens the sign screen, waits for the streak strip, signs in and checks the coins gained.
		int before = user.coins;
		SignActivity sign = open(SignActivity.class);
		until(() -> text(sign, R.id.lianxu_text).equals(strip));
		sign.findViewById(R.id.sign_button).performClick();
		until(sign::isFinishing);
		assertEquals(reward, user.coins - before);
	}

	private static Activity click(Activity from, int id) {
		// Clicks the view and returns the screen it started, waiting up to 5 s.
		from.findViewById(id).performClick();
		return Screens.next(from, 5000);
	}

	/** The personal info page, as the me page opens it once the user's details came in. */
	private Activity personInfo() {
		MyActivity me = open(MyActivity.class);
		// A mobile line starting with 账号 shows that the details have arrived, and the info page is
		// opened after that.
		until(() -> text(me, R.id.mobile_account).startsWith("账号"));
		return click(me, R.id.person_info);
	}

	private Activity save(Activity form, String name, String phone, String postCode, String address) {
		// Fills and submits the form, then waits until the address list holds more than its extra
		// entry, that is, at least one address, and returns the list.
		fill(form, name, phone, postCode, address);
		form.findViewById(R.id.finish_button).performClick();
		Activity list = Screens.next(form, 5000);
		until(() -> list.findViewById(R.id.add_new_address_list) != null && rows(list).getAdapter().getCount() > 1);
		return list;
	}

	private static void fill(Activity form, String name, String phone, String postCode, String address) {
		((EditText) form.findViewById(R.id.your_name)).setText(name);
		((EditText) form.findViewById(R.id.your_phone_number)).setText(phone);
		((EditText) form.findViewById(R.id.your_postcode)).setText(postCode);
		((EditText) form.findViewById(R.id.your_detailinfo)).setText(address);
	}

	private static ListView rows(Activity list) {
		return list.findViewById(R.id.add_new_address_list);
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh view for the position from the adapter, so rows off screen can be read.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("userId", user.userId).putExtra("mobile", user.mobile);
	}

	private <T extends Activity> T open(Class<T> screen) {
		return open(screen, intent(screen));
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void until(BooleanSupplier done) {
		// Polls for up to 10 s; a timeout fails the test.
		assertTrue("timed out", Screens.idleUntil(done, 10000));
	}
}
