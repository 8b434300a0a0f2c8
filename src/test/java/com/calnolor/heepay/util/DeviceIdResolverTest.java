/*
 * Robolectric test of DeviceIdResolver.resolveDeviceId. The first call with true must return the
 * ANDROID_ID that was set. After ANDROID_ID changes, a call with false must still return that
 * first value.
 */
package com.calnolor.heepay.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdResolverTest {

	@Test
	public void firstSourceThatAnswersIsKept() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Sets a known ANDROID_ID so the first result can be checked exactly.
		Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		String id = DeviceIdResolver.resolveDeviceId(c, true);
		assertEquals("a1b2c3d4", id);
		Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
		// The setting now reads "other", and the call with false is still expected to return the
		// ID found first.
		assertEquals(id, DeviceIdResolver.resolveDeviceId(c, false));
	}
}
