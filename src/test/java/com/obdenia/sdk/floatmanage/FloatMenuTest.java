/*
 * Logs in through the demo app and then tests the floating button that login attaches:
 * unread-message badges, drag-and-snap to a screen edge, the left and right menus, and the
 * user-centre TileWebColumnActivity pages. The user-centre test goes on to check that page's
 * WebView clients, its back-key listener, an APK download handed to UpdataService, and the notice
 * and close calls of the JavaScriptObject bridge. The manager and its menus are static singletons,
 * and the unread counters are static fields, so setUp zeroes the counters before each test.
 */
package com.obdenia.sdk.floatmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.dwsdkdemo.MainActivity;
import com.obdenia.cn.plug.helper.DWOnlineHelperTest;
import com.obdenia.sdk.activity.JavaScriptObject;
import com.obdenia.sdk.activity.TileWebColumnActivity;
import com.obdenia.sdk.http.HttpCom;
import com.obdenia.sdk.service.UpdataService;
import com.obdenia.sdk.util.Util;
import com.obdenia.usercenter.MessageDandle;
import com.obdenia.zxqiyuan.R;
import com.readystatesoftware.viewbadger.BadgeView;

import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.DwPlatformServer;

/** The float button, its menus and the user centre, after a login through the demo. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
	private MainActivity demo;
	private FloatViewMangaer manager;
	private String name;

	@Before
	public void setUp() throws Exception {
		demo = DWOnlineHelperTest.startDemo();
		demo.findViewById(R.string.app_name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// registerIn returns the new user's name, which the test server uses to address messages.
		name = DWOnlineHelperTest.registerIn(demo);
		manager = FloatViewMangaer.instance;
		DWOnlineHelperTest.waitFor(() -> manager.floatView.isAttachedToWindow());
		// The counters are static, so counts from an earlier test would otherwise survive into
		// this one.
		MessageDandle.giftMesage = MessageDandle.totalMesage = 0;
	}

	/**
	 * Sends one touch event with equal down and event times. Idling afterwards runs whatever the
	 * touch handling posted, such as showing a menu.
	 */
	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		manager.floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search that returns the text of the first visible BadgeView under v, or null if
	 * there is none. This works because show() puts the badge into the target's place in the view
	 * tree.
	 */
	private static String badge(View v) {
		if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) {
			return ((BadgeView) v).getText().toString();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String text = badge(((ViewGroup) v).getChildAt(i));
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	private TileWebColumnActivity open(Intent intent) {
		assertEquals(TileWebColumnActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TileWebColumnActivity.class, intent).setup().get();
	}

	/**
	 * Waits until the page has loaded a URL, so the caller can read it right away.
	 */
	private static WebView web(TileWebColumnActivity a) throws Exception {
		WebView web = a.findViewById(Util.getIdByName(a, "id", "webView1"));
		DWOnlineHelperTest.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		return web;
	}

	@Test
	public void unreadCountsReachBadgesAndMenuEntryOpensItsTab() throws Exception {
		DwPlatformServer.addMessage(name, "gift", "新手礼包");
		// The count arrives through polling, not at once, so the test waits for the counter and
		// then for the badge.
		DWOnlineHelperTest.waitFor(() -> MessageDandle.giftMesage == 1);
		DWOnlineHelperTest.waitFor(() -> "1".equals(badge(manager.floatView)));
		assertEquals("1", badge(FloatViewMangaer.leftMenu.floatMenuV));

		// A down and an up at the same spot with no move count as a tap. The button starts on the
		// left edge, so the left menu opens.
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_UP, 5, 5);
		assertTrue(FloatViewMangaer.leftMenu.popupWindowMenu.isShowing());
		FloatViewMangaer.leftMenu.floatMenuV.findViewById(Util.getIdByName(demo, "id", "check_gifts")).performClick();
		// Opening the gifts entry clears both the gift count and the total.
		assertEquals(0, MessageDandle.giftMesage);
		assertEquals(0, MessageDandle.totalMesage);

		TileWebColumnActivity centre = open(shadowOf(demo).getNextStartedActivity());
		String url = shadowOf(web(centre)).getLastLoadedUrl();
		assertEquals(HttpCom.enterChangeWeb("gift"), url);
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("新手礼包"));
	}

	@Test
	public void dragSnapsToNearerEdgeAndTapOpensThatSidesMenu() throws Exception {
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		// Dragging to 0.7 of the screen width passes the middle, so the button snaps to the right
		// edge: posX becomes screenWidth and side becomes 1.
		touch(MotionEvent.ACTION_MOVE, 5 + manager.screenWidth * 0.7f, 40);
		touch(MotionEvent.ACTION_UP, 5 + manager.screenWidth * 0.7f, 40);
		assertEquals(manager.screenWidth, manager.posX);
		assertEquals(1, manager.side);

		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_UP, 5, 5);
		assertTrue(FloatViewMangaer.rightMenu.popupWindowMenu.isShowing());
		assertFalse(FloatViewMangaer.leftMenu.popupWindowMenu.isShowing());

		// FlashTimerTask runs on a plain thread here, and the assertion requires that thread to
		// end within 3 s.
		Thread flash = new Thread(new FlashTimerTask(manager));
		flash.start();
		flash.join(3000);
		assertFalse("the slide-in timer's thread ends", flash.isAlive());
	}

	@Test
	public void userCentrePagesBridgeAndApkDownload() throws Exception {
		TileWebColumnActivity findPw = open(new Intent(demo, TileWebColumnActivity.class).putExtra("index", -1));
		String url = shadowOf(web(findPw)).getLastLoadedUrl();
		// Index -1 opens the find-password page, with the screen orientation as its query.
		assertTrue(url, url.matches(".*/dw/findpw\\?screen=(vertical|cross)"));
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("找回密码"));

		TileWebColumnActivity centre = open(new Intent(demo, TileWebColumnActivity.class).putExtra("index", 0));
		WebView web = web(centre);
		assertEquals(HttpCom.enterChangeWeb("index"), shadowOf(web).getLastLoadedUrl());
		JavaScriptObject js = (JavaScriptObject) shadowOf(web).getJavascriptInterface("android");

		String page = HttpCom.enterChangeWeb("gift");
		// Platform pages stay in the WebView (false, and loaded there). Any other host returns
		// true and opens in an outside activity with the URL as its data.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.test/x"));
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals("http://other.test/x", shadowOf(centre).getNextStartedActivity().getDataString());
		shadowOf(web).setCanGoBack(true);
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "a");
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "b");
		shadowOf(Looper.getMainLooper()).idle();
		// View exposes no getter for its key listener, so the test reads it out of View's private
		// ListenerInfo.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back is acted on only once per press, not once for down and again for up.
		assertEquals("one back goes one page back", 1, shadowOf(web).getGoBackInvocations());
		assertFalse("typing reaches the page", keys.onKey(web, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

		// Builds an APK URL on the same server by replacing everything from "/dw/" onward.
		String apk = HttpCom.enterChangeWeb("x").replaceFirst("/dw/.*", "/dw/apk/game.apk");
		web.loadUrl(apk);
		shadowOf(web).getWebViewClient().onPageFinished(web, apk);
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> started = shadowOf(centre).getAllStartedServices();
		// The newest started service is the one that onPageFinished began for the APK.
		Intent update = started.get(started.size() - 1);
		assertEquals(apk, update.getStringExtra("apkurl"));
		UpdataService service = Robolectric.buildService(UpdataService.class, update).create().get();
		service.onStartCommand(update, 0, 1);
		// A null intent is what the system passes on a restart, and the service still asks to stay
		// sticky.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2)); // restarted by the system
		DownloadManager dm = (DownloadManager) service.getSystemService(DownloadManager.class);
		// The download manager numbers its requests from 0 in enqueue order, so count - 1 is the
		// latest one.
		long id = shadowOf(dm).getRequestCount() - 1;
		assertEquals(apk, shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
		shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Once the request is marked successful, the completion broadcast leads the service to
		// start an installer intent with the APK MIME type.
		service.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("application/vnd.android.package-archive", shadowOf(service).getNextStartedActivity().getType());

		js.openNotice("http://127.0.0.1/dw/notice?id=0");
		// openNotice starts its activity from the demo, so the test waits there rather than on
		// centre.
		DWOnlineHelperTest.waitFor(() -> shadowOf(demo).peekNextStartedActivity() != null);
		TileWebColumnActivity notice = open(shadowOf(demo).getNextStartedActivity());
		assertEquals("http://127.0.0.1/dw/notice?id=0", shadowOf(web(notice)).getLastLoadedUrl());

		js.closePage("已领取", true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已领取", ShadowToast.getTextOfLatestToast());
		assertTrue(notice.isFinishing());
	}
}
