/*
 * Starts the Welcome launch screen under Robolectric against a StubServer and checks both outcomes
 * of its version check. When the server reports the app's own version, Welcome moves on to the
 * guide pager and caches that version. When it reports a newer one, Welcome.dialog leads through
 * UpdateAppActivity and DownloadServices to an installer intent for the downloaded file. setUp
 * clears the static dialog and the cached version so neither carries from one test to the next.
 */
package com.cn.qt.sll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.cn.qt.sll.service.DownloadServices;
import com.cn.qt.sll.util.AppContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The launch checks the version against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.store.reset();
		Welcome.dialog = null;
		AppContext.getInstance().put("version", null);
	}

	@Test
	public void launchReachesTheGuide() {
		Activity guide = Screens.next(Robolectric.buildActivity(Welcome.class).setup().get(), AccountLoginTest.WAIT);
		assertEquals(WXEntryActivity.class, guide.getClass());
		ViewPager pager = guide.findViewById(R.id.viewpager);
		// The guide pager holds five pages.
		assertEquals(5, pager.getAdapter().getCount());
		// The version the server reported is cached as 1.0.
		assertEquals("1.0", AppContext.getInstance().get("version"));
	}

	@Test
	public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
		// Edits the first version entry of the store's account data in place, so the server
		// reports 1.1; finally puts 1.0 back even when an assertion fails.
		JSONObject version = server.store.data("account").getJSONArray("versions").getJSONObject(0);
		version.put("version", "1.1").put("versionId", "1.1");
		try {
			Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
			assertTrue(Screens.idleUntil(() -> Welcome.dialog != null && Welcome.dialog.isShowing(), AccountLoginTest.WAIT));
			Welcome.dialog.findViewById(R.id.welcome_update_now).performClick();
			UpdateAppActivity update = (UpdateAppActivity) Screens.next(welcome, 1000);
			assertFalse(Welcome.dialog.isShowing());
			Intent download = shadowOf(update).getNextStartedService();
			assertEquals(DownloadServices.class.getName(), download.getComponent().getClassName());
			// A started service is only recorded, so the test builds it and runs startCommand
			// itself.
			Robolectric.buildService(DownloadServices.class, download).create().startCommand(0, 1);
			Intent[] installer = new Intent[1];
			// The installer is started from the application context, so it is read from the
			// application's shadow; the one-element array carries it out of the lambda.
			assertTrue(Screens.idleUntil(() -> (installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, AccountLoginTest.WAIT));
			assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
			assertEquals("application/vnd.android.package-archive", installer[0].getType());
			// Reads the file the installer intent points at and checks that its text begins with
			// the expected heading.
			String apk = new String(Files.readAllBytes(new File(installer[0].getData().getPath()).toPath()), StandardCharsets.UTF_8);
			assertTrue(apk.startsWith("耍流量 V1.1 安装包"));
			assertEquals("安装", UpdateAppActivity.downloadText.getText().toString());
			assertTrue(update.isFinishing());
		} finally {
			version.put("version", "1.0").put("versionId", "1.0");
		}
	}
}
