/*
 * Exercises the video list, the player's reward rule and the video-card exchange and purchase
 * screens under Robolectric, against a StubServer. setUp resets the store, adds one user, mirrors
 * it into Constance.user and marks BillingService unpaid, so purchases end unpaid. The videos
 * helper opens the list and waits for four rows, a header plus three videos; play taps a row and
 * then the detail screen's play button to reach the player. Each test drives the player's
 * VideoView through its ShadowVideoView by setting a duration and firing the prepared, completion
 * and error listeners by hand, with real sleeps supplying the time watched.
 */
package com.cn.qt.sll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cn.qt.sll.bean.UserInfo;
import com.cn.qt.sll.bean.VideoInfo;
import com.cn.qt.sll.common.Constance;
import com.cn.qt.sll.xlistview.CommonListView;

import billing.BillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.Store;
import stubserver.StubServer;

/** Watching a video for its reward, exchanging or buying a video card. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/**
	 * Started for every test, with its store reset in setUp.
	 */
	private StubServer server;
	/**
	 * The only user; its coins are checked after each reward or exchange.
	 */
	private Store.User user;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.store.reset();
		user = server.store.add("13800138000", "123456");
		Constance.user = new UserInfo();
		Constance.user.setUserId(user.userId);
		Constance.user.setMobile(user.mobile);
		// setPaid is called statically, so the flag would outlive a test unless it is reset here.
		BillingService.setPaid(false);
	}

	/** A video played to its end opens the reward screen, whose gift pays its coins once; after a refresh its row opens as watched. */
	@Test
	public void watchingAVideoToTheEndPaysItsRewardOnce() throws Exception {
		Activity videos = videos();
		Activity play = play(videos, 1);
		ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.video_view));
		// A 300 ms length with a 400 ms real sleep between prepared and completion: the time
		// watched exceeds the length, so the gift screen opens.
		video.setDuration(300);
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		Thread.sleep(400);
		video.getOnCompletionListener().onCompletion(new MediaPlayer());
		Activity gift = Screens.next(play, 10000);
		assertEquals(VideoGiftActivity.class, gift.getClass());
		assertEquals("X 5牛", ((TextView) gift.findViewById(R.id.videogift_addBandr)).getText().toString());
		// The reward X 5 is shown but not yet paid; only the gift button pays it.
		assertEquals(0, user.coins);
		gift.findViewById(R.id.videogift_button).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.texts(gift).contains("领取成功！获得5牛"), 10000));
		assertEquals(5, user.coins);
		// A second tap on the same gift screen goes back to the video list instead of paying
		// again.
		gift.findViewById(R.id.videogift_button).performClick();
		assertEquals(VideoActivity.class, Screens.next(gift, 10000).getClass());

		((CommonListView) videos.findViewById(R.id.payment_commonListView)).refresh();
		ListView list = ((CommonListView) videos.findViewById(R.id.payment_commonListView)).getListView();
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.yizhuan).getVisibility() == View.VISIBLE, 10000));
		Activity again = play(videos, 1);
		// The detail screen passes the VideoInfo on to the player carrying the user's id.
		assertEquals(user.userId, ((VideoInfo) again.getIntent().getSerializableExtra("videoInfo")).getUserId());
		video = shadowOf((VideoView) again.findViewById(R.id.video_view));
		// With a length of 0 the time condition holds at once, yet the video is already watched,
		// so the player returns to the list and the coins stay at 5.
		video.setDuration(0);
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		video.getOnCompletionListener().onCompletion(new MediaPlayer());
		assertEquals(VideoActivity.class, Screens.next(again, 10000).getClass());
		assertEquals(5, user.coins);
	}

	/** A video that ends before its length has passed (skipped ahead) pays nothing. */
	@Test
	public void endingBeforeTheVideosLengthPaysNothing() {
		Activity play = play(videos(), 2);
		ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.video_view));
		// A 60 s length with completion fired at once: too little time has passed, so the player
		// shows a toast and finishes.
		video.setDuration(60000);
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		video.getOnCompletionListener().onCompletion(new MediaPlayer());
		assertEquals("视频未播放完毕！", Screens.toast());
		assertTrue(play.isFinishing());
		// A condition that never holds just runs the looper for one second, long enough for any
		// delayed start to show.
		Screens.idleUntil(() -> false, 1000);
		assertNull(shadowOf(play).getNextStartedActivity());
		assertEquals(0, user.coins);
	}

	/** Leaving mid-video and coming back to watch the rest still pays: the time watched before leaving counts. */
	@Test
	public void comingBackMidVideoAndWatchingTheRestPays() throws Exception {
		ActivityController<PlayVideoActivity> controller = Robolectric.buildActivity(PlayVideoActivity.class, play(videos(), 1).getIntent()).setup();
		ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(R.id.video_view));
		// 400 ms before leaving plus 300 ms after is 700 ms, over the 600 ms length; 300 ms alone
		// would fall short, so the gift screen opens only if the time before leaving counts.
		video.setDuration(600);
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		Thread.sleep(400);
		controller.pause().stop().restart().resume();
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		Thread.sleep(300);
		video.getOnCompletionListener().onCompletion(new MediaPlayer());
		assertEquals(VideoGiftActivity.class, Screens.next(controller.get(), 10000).getClass());
	}

	/** A video that fails to load closes its loading dialog and says so. */
	@Test
	public void aVideoThatFailsToLoadSaysSo() {
		Activity play = play(videos(), 2);
		// Starting playback shows a loading dialog, which the error listener must dismiss.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf((VideoView) play.findViewById(R.id.video_view)).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("视频加载失败！", Screens.toast());
	}

	/** A card exchanged for its price in coins reaches the success page; a second one past the balance is refused; buying is refused as unpaid. */
	@Test
	public void exchangingAVideoCardCostsItsPriceAndBuyingIsUnpaid() {
		// 350 coins with a card priced at 300: the first exchange leaves 50, and a second one is
		// refused.
		user.coins = 350;
		Intent intent = new Intent().putExtra("userId", user.userId).putExtra("mobile", user.mobile).putExtra("VideoCardFromFlag", "qianbao");
		Activity cards = Robolectric.buildActivity(VideoCardDuiHuanActivity.class, intent).setup().get();
		AdapterView<?> grid = cards.findViewById(R.id.video_card_list);
		assertTrue(Screens.idleUntil(() -> grid.getAdapter().getCount() == 3, 10000));
		// Clicks the first card through performItemClick with a freshly made row view.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Activity detail = Screens.next(cards, 10000);
		assertTrue(Screens.texts(detail).contains("兑换价：300牛"));

		detail.findViewById(R.id.duihuan).performClick();
		Activity exchange = Screens.next(detail, 10000);
		exchange.findViewById(R.id.confirm_duihuan_button).performClick();
		Activity success = Screens.next(exchange, 10000);
		assertEquals(VideoCardDuiHuangSuccessActivity.class, success.getClass());
		// The flag the card list was opened with reaches the success page under another key.
		assertEquals("qianbao", success.getIntent().getStringExtra("FromBangDanPageFlag"));
		assertEquals(50, user.coins);

		// Taps confirm again on the exchange screen the test still holds.
		exchange.findViewById(R.id.confirm_duihuan_button).performClick();
		assertTrue(Screens.idleUntil(() -> "牛币不足，兑换需要300牛".equals(Screens.toast()), 10000));
		assertEquals(50, user.coins);

		detail.findViewById(R.id.goumai).performClick();
		Activity buy = Screens.next(detail, 10000);
		buy.findViewById(R.id.videocardgoumai_confirm).performClick();
		// With BillingService unpaid, buying shows the unpaid message on the screen and the coins
		// stay at 50.
		assertTrue(Screens.idleUntil(() -> Screens.texts(buy).contains("未支付：本机没有支付服务"), 10000));
		assertEquals(50, user.coins);
	}

	private Activity videos() {
		Intent intent = new Intent().putExtra("userId", user.userId).putExtra("mobile", user.mobile).putExtra("VideoFromFlag", "landingpage");
		Activity videos = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		ListView list = ((CommonListView) videos.findViewById(R.id.payment_commonListView)).getListView();
		// The adapter can be null until the first reply, so it is checked before its count.
		assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 10000));
		return videos;
	}

	/** Taps a video's row (row 0 is the list's header), then the details screen's play button; returns the player. */
	private static Activity play(Activity videos, int row) {
		ListView list = ((CommonListView) videos.findViewById(R.id.payment_commonListView)).getListView();
		// The row view comes from the adapter, and the position doubles as the id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Activity detail = Screens.next(videos, 10000);
		detail.findViewById(R.id.videodetail_play).performClick();
		return Screens.next(detail, 10000);
	}
}
