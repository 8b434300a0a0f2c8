/*
 * Calls MainActivity's public methods in the order a Unity game would: Login, UpdatePlayerInfo,
 * UpdateLevel, Pay, LoginOut and Exit. After each call it checks the state left in the SDK statics
 * and the messages that UnityPlayer.sent recorded. Each recorded entry is a String array whose
 * index 1 holds the message type and index 2 the payload. The test borrows DWOnlineHelperTest to
 * reset statics, wait for init and register a fresh account, so it depends on that class's polling
 * rules.
 */
package com.lanbevex.hlxy.jiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanbevex.hlxy.MessageType;
import com.obdenia.cn.plug.base.CPOrder;
import com.obdenia.cn.plug.base.DWOrder;
import com.obdenia.cn.plug.base.RoleData;
import com.obdenia.cn.plug.base.UserCenter;
import com.obdenia.cn.plug.helper.DWOnlineHelperTest;
import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.activity.PayActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 15: Unity drives the game activity through its public methods. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void unityLogsInPaysSetsRoleLogsOutAndExits() throws Exception {
		// Statics are reset before the activity is built so its creation runs the platform init
		// again instead of reusing a finished one.
		DWOnlineHelperTest.resetStatics();
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		DWOnlineHelperTest.waitInit();
		// Cleared after init so that index 0 is the login message and size 2 after logout counts
		// only this test's messages.
		UnityPlayer.sent.clear();

		game.Login();
		DWOnlineHelperTest.registerIn(game);
		DWOnlineHelperTest.waitFor(() -> UnityPlayer.sent.size() == 1);
		assertEquals(MessageType.ON_LOGIN, UnityPlayer.sent.get(0)[1]);
		String msg = UnityPlayer.sent.get(0)[2];
		// The payload is a query-style string, e.g. "r=jiqu&token=abc_1&time=42"; the token is
		// URL-safe Base64 of JSON.
		assertTrue(msg, msg.matches("r=jiqu&token=[A-Za-z0-9_-]+&time=\\d+"));
		// Takes the text between "token=" (6 characters past its index) and "&time", e.g. "abc_1"
		// from the example above.
		String token = msg.substring(msg.indexOf("token=") + 6, msg.indexOf("&time"));
		assertEquals(UserCenter.getInstance().getUser_Id(), DWOnlineHelperTest.unpack(token).getString("account_id"));

		// Space-separated fields: the first (500) becomes balance, the second (3) roleVip, the
		// fourth (Hero) roleName, the sixth (7) zoneId; the level field 12 is then replaced by
		// UpdateLevel(13).
		game.UpdatePlayerInfo("500 3 r9 Hero 12 7 Zone7");
		game.UpdateLevel(13);
		assertEquals(500, RoleData.balance);
		assertEquals(3, RoleData.roleVip);
		assertEquals("Hero", RoleData.roleName);
		assertEquals(13, RoleData.roleLevel);
		assertEquals(7, RoleData.zoneId);

		// Cleared so the equality at the pay check proves Pay obtained a new order id rather than
		// reusing an old one.
		DWOrder.getInstance().setDwOrderId(null);
		// "1001 6" is read as cp info "1001" and money 6, as the following assertions show.
		game.Pay("1001 6");
		DWOnlineHelperTest.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(PayActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertEquals(6f, DWNetPlatform.order.getMoney(), 0f);
		assertEquals(DWOrder.getInstance().getDwOrderId(), DWNetPlatform.order.getCpOrderId());
		assertEquals("1001", CPOrder.getInstance().getCp_info());

		game.LoginOut();
		assertNull(UserCenter.getInstance().getUser_Id());
		assertEquals(2, UnityPlayer.sent.size());
		assertEquals(MessageType.ON_LOGOUT, UnityPlayer.sent.get(1)[1]);

		game.Exit();
		assertTrue(game.isFinishing());
	}
}
