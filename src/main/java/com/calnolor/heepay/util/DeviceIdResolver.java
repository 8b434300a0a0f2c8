/*
 * Resolves a device identifier once per process and keeps it in a static volatile field, so later
 * calls return the cached value without locking. The first lookup takes the class lock and checks
 * again, so concurrent callers share a single scan of DeviceIdSource. The sources are tried in
 * declared order and the first non-null result wins.
 */
package com.calnolor.heepay.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calnolor.heepay.exception.HeepayException;

public class DeviceIdResolver {

	private static volatile String cachedValue;

	/**
	 * 设备唯一标识
	 * 
	 * @param context
	 *            上下文环境
	 * @param ignoreException
	 *            如果获得设备ID失败是否忽略异常
	 * @return 设备唯一标识
	 * @throws HeepayException
	 *             当获得设备ID失败且不忽略异常时抛出此异常
	 */
	public static String resolveDeviceId(Context context, boolean ignoreException) throws HeepayException {
		String value = cachedValue;
		if (value == null) {
			synchronized (DeviceIdResolver.class) {
				value = cachedValue;
				if (value == null) {
					// ignoreException only skips sources that throw. If every source fails or
					// returns null, a HeepayException is still thrown below.
					for (DeviceIdSource source : DeviceIdSource.values()) {
						try {
							value = source.getDeviceId(context);
							cachedValue = value;
						} catch (HeepayException heepayException) {
							if (ignoreException) {
								continue;
							}
							throw new HeepayException(heepayException);
						}
						if (value != null) {
							break;
						}
					}
					if (value == null) {
						throw new HeepayException();
					}
				}
			}
		}
		return value;
	}

	/**
	 * The permission is checked against this app's own package name, and a SecurityException is
	 * thrown unless it is granted.
	 */
	static void enforcePermission(Context context, String permission) {
		
		if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("Permission " + permission + " is required");
		}
	}
}
