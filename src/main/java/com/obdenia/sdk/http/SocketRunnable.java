package com.obdenia.sdk.http;

/**
 * Adapts SocketCom to Runnable: each run forwards to socketCom.runThread().
 */
final class SocketRunnable implements Runnable {
	private SocketCom socketCom;

	SocketRunnable(SocketCom socketCom) {
		this.socketCom = socketCom;
	}

	@Override
	public final void run() {
		socketCom.runThread();
	}
}
