/*
 * Exposed to pages as the "android" JavaScript object; holds no state.
 */
package com.obdenia.sdk;

import android.app.Activity;

final class AndroidJsBridge {
	
	AndroidJsBridge(
		Activity activity
	) {
		
	}
	
}
