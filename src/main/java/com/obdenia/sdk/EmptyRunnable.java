/*
 * Runnable that does nothing; its constructor ignores the platform.
 */
package com.obdenia.sdk;

final class EmptyRunnable implements Runnable {

	EmptyRunnable(
		DWNetPlatform platformRef
	) { }
	@Override
	public final void run() { }
}
