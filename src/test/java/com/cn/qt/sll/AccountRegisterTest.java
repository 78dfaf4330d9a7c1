/*
 * Tests RegisterActivity and the screens it leads to against a StubServer. setUp resets the Store,
 * AccountRoutes and Constance.user, builds the register screen and waits for its captcha image, so
 * each test starts with a captcha held in AccountRoutes.captchas under this device's id. Tests
 * fill the form with fill and click register, then check toasts, the codes AccountRoutes sent and
 * the screens started, reusing AccountLoginTest's WAIT and started.
 */
package com.cn.qt.sll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.qt.sll.bean.UserInfo;
import com.cn.qt.sll.common.Constance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountRoutes;
import stubserver.StubServer;

/** Registering through the picture captcha and the SMS code, and the agreement. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

	private static final String MOBILE = "13800138000";

	private StubServer server;
	private RegisterActivity register;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.store.reset();
		AccountRoutes.reset();
		Constance.user = new UserInfo();
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertTrue(Screens.idleUntil(() -> ((ImageView) register.findViewById(R.id.val_img)).getDrawable() != null, AccountLoginTest.WAIT));
	}

	@Test
	public void registeringWithTheResentCodeOpensTheLanding() {
		fill(MOBILE, captcha());
		register.findViewById(R.id.register_reg).performClick();
		Activity receive = Screens.next(register, AccountLoginTest.WAIT);
		assertEquals(ReceiveActivity.class, receive.getClass());

		// a minute later the user asks for a new code: it is sent, and the screen stays
		AccountRoutes.sent.put(MOBILE, 0L);
		// Setting the recorded send time for MOBILE to 0 above lets the resend go through.
		// Afterwards the time is positive again, the sent toast shows and no screen opens.
		receive.findViewById(R.id.confirmation_register_time).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.toast().equals("验证码已发送，请留意短信"), AccountLoginTest.WAIT));
		assertTrue(AccountRoutes.sent.get(MOBILE) > 0);
		assertNull(shadowOf(receive).getNextStartedActivity());

		((EditText) receive.findViewById(R.id.confirmation_register_code)).setText(AccountRoutes.codes.get(MOBILE));
		receive.findViewById(R.id.confirmation_register_btn).performClick();
		Intent landing = AccountLoginTest.started(receive);
		assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
		// The landing's userId and the stored password, secret1 as fill typed it, show the account
		// was created from the form.
		assertEquals(server.store.byMobile(MOBILE).userId, landing.getStringExtra("userId"));
		assertEquals("secret1", server.store.byMobile(MOBILE).password);
	}

	@Test
	public void aWrongCaptchaIsRefused() {
		// Adds one to the four-digit captcha modulo 10000 and pads it back to four digits, so 0042
		// becomes 0043 and 9999 becomes 0000. The result has the same shape but differs from the
		// real captcha.
		fill(MOBILE, String.format("%04d", (Integer.parseInt(captcha()) + 1) % 10000));
		register.findViewById(R.id.register_reg).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.toast().equals("图片验证码不正确，请重新输入"), AccountLoginTest.WAIT));
		// No SMS code is sent for the number once the captcha is refused.
		assertFalse(AccountRoutes.codes.containsKey(MOBILE));
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void leavingThePhoneFieldAfterARefusalSendsNoCode() {
		server.store.add(MOBILE, "secret1");
		fill(MOBILE, captcha());
		register.findViewById(R.id.register_reg).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.toast().equals("该手机号已注册，请直接登录"), AccountLoginTest.WAIT));

		fill("13900139000", captcha());
		register.findViewById(R.id.register_phone).requestFocus();
		register.findViewById(R.id.register_passcode).requestFocus();
		// A condition that stays false makes idleUntil wait out the full 1.5 s, which gives any
		// request started by the focus change time to show up.
		Screens.idleUntil(() -> false, 1500);
		assertFalse(AccountRoutes.codes.containsKey("13900139000"));
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void theAgreementShowsItsText() {
		register.findViewById(R.id.register_agreement).performClick();
		Activity agreement = Screens.next(register, 1000);
		TextView text = agreement.findViewById(R.id.agreement_text);
		assertTrue(Screens.idleUntil(() -> text.getText().toString().contains("一个手机号码只能注册一个账号"), AccountLoginTest.WAIT));
	}

	/**
	 * The captcha the server issued for this register screen's device.
	 */
	private String captcha() {
		return AccountRoutes.captchas.get(Constance.getDeviceId(register));
	}

	/**
	 * The password is fixed at secret1, which the registration test checks on the stored account.
	 */
	private void fill(String mobile, String captcha) {
		((EditText) register.findViewById(R.id.register_phone)).setText(mobile);
		((EditText) register.findViewById(R.id.register_passcode)).setText("secret1");
		((EditText) register.findViewById(R.id.val_code)).setText(captcha);
	}
}
