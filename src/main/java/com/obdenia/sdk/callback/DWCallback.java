/*
 * Receives one result as an int status code and a message string.
 */
package com.obdenia.sdk.callback;

public interface DWCallback {

	abstract void onResult(final int code, final String msg);
}
