/*
 * Robolectric tests that tap a row of MainListActivity's list, follow the Intent it starts into
 * NoViewPayActivity, run that activity until it finishes, and read the latest toast as the
 * outcome. The static PayPlugin.setPaid flag decides whether the payment counts as paid, so a test
 * sets it before tapping and tearDown clears it again.
 */
package com.evvador;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quavazo.androidsdk.ui.NoViewPayActivity;
import com.quavazo.androidsdk.ui.PayCenterTest;
import com.switfpass.pay.activity.PayPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainListActivityTest {

	@Before
	public void setUp() throws Exception {
		// StandInServer is started before each test; the same call in other tests also returns the
		// server whose base() URL they send requests to.
		standin.StandInServer.start();
	}

	@After
	public void tearDown() {
		// The paid flag is static and outlives the activity, so leaving it true would turn the
		// unpaid test's expected failure into success.
		PayPlugin.setPaid(false);
	}

	/** Taps the row, runs the pay activity it starts, returns the demo's toast. */
	private static String tapRow(int row) throws Exception {
		MainListActivity demo = Robolectric.buildActivity(MainListActivity.class).setup().get();
		ListView list = PayCenterTest.find(demo.getWindow().getDecorView(), ListView.class, null);
		// The list must hold exactly two rows, so both row 0 and row 1 are valid taps.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(row);
		Intent intent = shadowOf(demo).getNextStartedActivity();
		assertEquals(NoViewPayActivity.class.getName(), intent.getComponent().getClassName());
		NoViewPayActivity pay = Robolectric.buildActivity(NoViewPayActivity.class, intent).setup().get();
		// Blocks until the pay activity finishes, so the toast read next is the one its result
		// produced.
		PayCenterTest.waitFor(pay::isFinishing);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void tapSignsOrderAndReportsUnpaidAsFailure() throws Exception {
		assertEquals("支付失败", tapRow(0));
	}

	@Test
	public void paidResultReportsSuccess() throws Exception {
		PayPlugin.setPaid(true);
		// Row 1 with the flag set gives the success text, while row 0 without it gives the failure
		// text.
		assertEquals("支付成功", tapRow(1));
	}
}
