/*
 * Checked exception that wraps an underlying cause, such as a failed device ID read.
 */
package com.calnolor.heepay.exception;

public class HeepayException extends Exception {

	public HeepayException() {
		super();
	}

	public HeepayException(Throwable cause) {
		super(cause);
	}
}
