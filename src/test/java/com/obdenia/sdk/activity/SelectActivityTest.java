/*
 * Exercises library helpers through a SelectActivity: its drop-down list, the CheckBoxImage toggle
 * that stores its state in shared preferences, and the JsonUtils and NetWorkUtils conversions.
 */
package com.obdenia.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calnolor.heepay.util.JsonUtils;
import com.obdenia.sdk.util.CheckBoxImage;
import com.obdenia.sdk.util.NetWorkUtils;
import com.obdenia.sdk.util.Util;
import com.obdenia.zxqiyuan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Library pieces the apps reach: SelectActivity's drop-down, CheckBoxImage, JsonUtils, NetWorkUtils. */
@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

	@Test
	public void dropDownPickFillsFieldAndDeleteRemovesRow() {
		SelectActivity activity = Robolectric.buildActivity(SelectActivity.class).setup().get();
		activity.onWindowFocusChanged(true);
		activity.findViewById(R.id.image).performClick();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.option_list);
		list.measure(0, 0);
		// ListView creates its rows only on layout, and 2000 px is tall enough for all seven, so
		// getChildAt(1) is the second row.
		list.layout(0, 0, 400, 2000);
		assertEquals(7, list.getAdapter().getCount());
		list.getChildAt(1).findViewById(Util.getIdByName(activity, "id", "delImage")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, list.getAdapter().getCount());
		// A second layout rebuilds the rows after the delete, so row 1 now shows the entry that
		// used to be row 2.
		list.layout(0, 0, 400, 2000);
		list.getChildAt(1).findViewById(Util.getIdByName(activity, "id", "item_text")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("广州", ((EditText) activity.findViewById(R.id.et)).getText().toString());
		assertFalse(popup.isShowing());
	}

	@Test
	public void checkBoxImageTogglesAndStoresItsValue() {
		SelectActivity activity = Robolectric.buildActivity(SelectActivity.class).setup().get();
		ImageView image = new ImageView(activity);
		// The box starts checked with the value "1". Each click flips it and stores "0" or "1"
		// under "remember".
		CheckBoxImage box = new CheckBoxImage(activity, true, image, "remember", "1");
		image.performClick();
		assertFalse(box.isChecked);
		assertEquals("0", Util.getSPString(activity, "remember"));
		image.performClick();
		assertTrue(box.isChecked);
		assertEquals("1", Util.getSPString(activity, "remember"));
	}

	@Test
	public void jsonAndNetworkHelpersFallBackAndConvert() throws Exception {
		JSONObject json = new JSONObject("{\"n\":\"x\",\"m\":3}");
		// "x" is not an int, so the default -1 comes back.
		assertEquals(-1, JsonUtils.getIntValue(json, "n", -1));
		assertEquals(3, JsonUtils.getIntValue(json, "m", -1));
		assertEquals(null, JsonUtils.getStringValue(json, "absent"));
		// The lowest byte gives the first octet: 0xc0=192, 0xa8=168, 0x01=1, 0x02=2.
		assertEquals("192.168.1.2", NetWorkUtils.int2ip(0x0201a8c0));
	}
}
