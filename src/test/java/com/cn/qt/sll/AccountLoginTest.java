/*
 * Runs the account screens under Robolectric against a StubServer and checks both what the user
 * sees and what the server's Store records. setUp resets the Store, AccountRoutes and the static
 * Constance login fields before each test, since these are static and one test's login would
 * otherwise carry into the next. Each test builds a screen, types into its fields and clicks, then
 * waits for a toast, a finished screen or the next started activity. WAIT and the started helper
 * are package-visible, and AccountRegisterTest reuses them.
 */
package com.cn.qt.sll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.cn.qt.sll.bean.UserInfo;
import com.cn.qt.sll.common.Constance;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountRoutes;
import stubserver.Store;
import stubserver.StubServer;

/** Logging in (one-key, phone and password, third-party), finding a password, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	/** How long a reply may take (ms). */
	static final long WAIT = 20000;

	/**
	 * Phone number of the account most tests put in the Store; a second number, 13900139000,
	 * serves as an account that already exists.
	 */
	private static final String MOBILE = "13800138000";

	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.store.reset();
		AccountRoutes.reset();
		Constance.user = new UserInfo();
		Constance.mobile = "";
		Constance.password = "";
	}

	/**
	 * Runs the guide twice. With no saved credentials, the one-key button leads to LoginActivity.
	 * Once the oneKeyLogin preferences hold a mobile and pwd, a freshly built guide logs in and
	 * opens LandingActivity, and the Store user's imei becomes this device's id.
	 */
	@Test
	public void oneKeyLoginUsesTheSavedLogin() {
		Activity guide = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		oneKey(guide).performClick();
		assertEquals(LoginActivity.class.getName(), started(guide).getComponent().getClassName());

		Store.User user = server.store.add(MOBILE, "secret1");
		// commit() writes synchronously, so the credentials are stored before the second guide is
		// built.
		RuntimeEnvironment.getApplication().getSharedPreferences("oneKeyLogin", Context.MODE_PRIVATE).edit()
				.putString("mobile", MOBILE).putString("pwd", "secret1").commit();
		guide = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		oneKey(guide).performClick();
		assertEquals(LandingActivity.class.getName(), started(guide).getComponent().getClassName());
		assertEquals(user.userId, Constance.user.getUserId());
		assertEquals(Constance.getDeviceId(guide), user.imei);
	}

	/**
	 * The wrong password brings the error toast and no new screen. The right one opens the landing
	 * with the user's id and saves the mobile under oneKeyLogin, the preference the one-key test
	 * reads.
	 */
	@Test
	public void loginOpensTheLandingAndRefusesAWrongPassword() {
		server.store.add(MOBILE, "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_phone, MOBILE);
		type(login, R.id.login_pwd, "secret2");
		login.findViewById(R.id.login_login).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.toast().equals("密码错误，请重新输入"), WAIT));
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.login_pwd, "secret1");
		login.findViewById(R.id.login_login).performClick();
		Intent landing = started(login);
		// The test expects the first user added after a Store reset to get the id U10001.
		assertEquals("U10001", landing.getStringExtra("userId"));
		assertEquals(MOBILE, RuntimeEnvironment.getApplication().getSharedPreferences("oneKeyLogin", Context.MODE_PRIVATE).getString("mobile", ""));
		// a new user has neither signed in today nor filled in the profile: the landing opens both
		Activity home = Screens.start(landing);
		Set<String> opened = new HashSet<>();
		// getNextStartedActivity hands out each started intent once, so the loop drains them all;
		// comparing sets accepts the two screens in either order.
		for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null;) {
			opened.add(next.getComponent().getClassName());
		}
		assertEquals(new HashSet<>(Arrays.asList(NewBirdActivity.class.getName(), SignActivity.class.getName())), opened);
	}

	/**
	 * A wrong code is refused and leaves the stored password as it was; the sent code finishes the
	 * screen, and the new password then logs in.
	 */
	@Test
	public void aFoundPasswordLogsIn() {
		Store.User user = server.store.add(MOBILE, "secret1");
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		type(find, R.id.findpwd_phone, MOBILE);
		find.findViewById(R.id.findpwd_send_code).performClick();
		assertTrue(Screens.idleUntil(() -> AccountRoutes.codes.containsKey(MOBILE), WAIT));
		// Picks a code certain to differ from the sent one: 111111 when the sent code is 000000,
		// otherwise 000000.
		type(find, R.id.findpwd_code, "000000".equals(AccountRoutes.codes.get(MOBILE)) ? "111111" : "000000");
		type(find, R.id.findpwd_password, "newpass1");
		find.findViewById(R.id.findpwd_submit).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.toast().equals("验证码不正确"), WAIT));
		assertEquals("secret1", user.password);

		type(find, R.id.findpwd_code, AccountRoutes.codes.get(MOBILE));
		find.findViewById(R.id.findpwd_submit).performClick();
		// Waiting for the screen to finish makes sure the server took the new password before the
		// login below uses it.
		assertTrue(Screens.idleUntil(find::isFinishing, WAIT));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_phone, MOBILE);
		type(login, R.id.login_pwd, "newpass1");
		login.findViewById(R.id.login_login).performClick();
		assertEquals(LandingActivity.class.getName(), started(login).getComponent().getClassName());
	}

	@Test
	public void thirdPartyLoginThenBindingAPhone() throws Exception {
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		// Replaces the Weibo platform's private db field by reflection, so getUserId reports the
		// fixed open id weibo-4242 without any real authorization.
		Field db = Platform.class.getDeclaredField("db");
		db.setAccessible(true);
		db.set(weibo, new PlatformDb() {
			@Override
			public String getUserId() {
				return "weibo-4242";
			}
		});
		WXEntryActivity guide = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// Calls the authorization callback directly, with 8 as the action argument and an empty
		// result map.
		guide.onComplete(weibo, 8, new HashMap<String, Object>());
		assertEquals(LandingActivity.class.getName(), started(guide).getComponent().getClassName());
		// The id that the login put into Constance.user finds the Store record created for the
		// open id.
		Store.User user = server.store.users.get(Constance.user.getUserId());
		assertEquals("weibo-4242", user.openId);

		// A second registered account makes its phone number unavailable for binding.
		server.store.add("13900139000", "secret1");
		Activity bind = Robolectric.buildActivity(OtherLoginBindingActivity.class).setup().get();
		bindPhone(bind, "13900139000");
		assertTrue(Screens.idleUntil(() -> Screens.toast().equals("该手机号已绑定其他账号"), WAIT));
		// MOBILE belongs to no account yet, so binding succeeds: the screen finishes, and both the
		// Store user and Constance.user carry the phone.
		bindPhone(bind, MOBILE);
		assertTrue(Screens.idleUntil(bind::isFinishing, WAIT));
		assertEquals(MOBILE, user.mobile);
		assertEquals(MOBILE, Constance.user.getMobile());

		// the same account logs in again as the same user, now with its phone
		guide = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// Logging in again with the same open id resolves to the bound user.
		guide.onComplete(weibo, 8, new HashMap<String, Object>());
		started(guide);
		assertEquals(user.userId, Constance.user.getUserId());
		// The two users are the Weibo account and the 13900139000 account, so the second login
		// created no new record.
		assertEquals(2, server.store.users.size());
	}

	@Test
	public void aFailedThirdPartyLoginStaysOnTheGuide() {
		WXEntryActivity guide = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// the sign-in service names no account: the server refuses, and the guide shows why
		guide.onComplete(ShareSDK.getPlatform(SinaWeibo.NAME), 8, new HashMap<String, Object>());
		assertTrue(Screens.idleUntil(() -> Screens.toast().equals("授权失败，没有第三方账号"), WAIT));
		assertNull(shadowOf(guide).getNextStartedActivity());

		// WeChat approves, but its token can't be had (no WeChat server here)
		SendAuth.Resp approved = new SendAuth.Resp();
		approved.code = "code1";
		guide.onResp(approved);
		assertTrue(Screens.idleUntil(() -> Screens.toast().equals("授权失败"), WAIT));
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void settingsShowTheVersion() {
		Robolectric.buildActivity(Welcome.class).setup();
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_about).performClick();
		// The about page's title carries the app name and version.
		Activity about = Screens.next(settings, 1000);
		assertEquals("耍流量  V1.0", ((TextView) about.findViewById(R.id.title_text)).getText().toString());

		settings.findViewById(R.id.setting_version).performClick();
		Activity check = Screens.next(settings, 1000);
		// The version check answers asynchronously, so the test polls the page's texts for the
		// up-to-date message.
		assertTrue(Screens.idleUntil(() -> Screens.texts(check).contains("亲！你已是最新版本了哦！"), WAIT));
	}

	/** The guide's last page and its one-key login button, as the user swipes to it. */
	private static View oneKey(Activity guide) {
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(4);
		// setCurrentItem(4) selects the fifth page; its button may not exist until the pager has
		// created that page, hence the wait.
		assertTrue(Screens.idleUntil(() -> guide.findViewById(R.id.guide_05_btn) != null, 1000));
		return guide.findViewById(R.id.guide_05_btn);
	}

	/**
	 * Asks for an SMS code for the number, waits until AccountRoutes has recorded that code, then
	 * types it and submits. Callers judge the result by a toast or by the screen finishing.
	 */
	private static void bindPhone(Activity bind, String mobile) {
		type(bind, R.id.other_editText_activity, mobile);
		bind.findViewById(R.id.other_login_time_activity).performClick();
		assertTrue(Screens.idleUntil(() -> AccountRoutes.codes.containsKey(mobile), WAIT));
		type(bind, R.id.other_code_activity, AccountRoutes.codes.get(mobile));
		bind.findViewById(R.id.other_login_activity).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The screen the activity starts next, waiting for the server's reply. */
	static Intent started(Activity from) {
		// getNextStartedActivity consumes the intent it returns, so the lambda keeps the first
		// non-null one in a one-element array. The failure message names the screen and the last
		// toast, to show why no screen opened.
		Intent[] started = new Intent[1];
		assertTrue(from.getClass().getSimpleName() + " started no screen; toast: " + Screens.toast(),
				Screens.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, WAIT));
		return started[0];
	}
}
