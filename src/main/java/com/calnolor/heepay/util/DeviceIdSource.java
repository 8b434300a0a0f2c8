/*
 * Enum of device ID readers. Each constant supplies its own read. getDeviceId calls read and
 * rethrows any RuntimeException from it as a checked HeepayException, so a caller gets one
 * exception type to handle. A source that has no ID returns null.
 */
package com.calnolor.heepay.util;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calnolor.heepay.exception.HeepayException;

/**
 * 设备ID的来源，按顺序尝试
 */
public enum DeviceIdSource {
	/** IMEI，需要 READ_PHONE_STATE 权限 */
	IMEI {
		@Override
		String read(Context context) {
			// The permission check runs before the system service is touched, so a missing
			// permission stops the read before getDeviceId on the telephony service is called.
			DeviceIdResolver.enforcePermission(context, Manifest.permission.READ_PHONE_STATE);
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
	},
	/** Settings.Secure.ANDROID_ID */
	ANDROID_ID {
		@Override
		String read(Context context) {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	};

	abstract String read(Context context);

	/**
	 * @return 设备ID，此来源没有时为 null
	 * @throws HeepayException
	 *             此来源读取失败（如缺少权限）
	 */
	public String getDeviceId(Context context) throws HeepayException {
		// Only RuntimeException needs wrapping because read declares no checked exceptions.
		try {
			return read(context);
		} catch (RuntimeException e) {
			throw new HeepayException(e);
		}
	}
}
