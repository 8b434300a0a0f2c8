/*
 * One-shot probe that SocketCom_old's timer runs three minutes after scheduling. With no writer or
 * socket it reconnects. With a closed, unconnected or output-shut-down socket it does nothing.
 * Otherwise it sends one urgent byte and schedules the next probe, so probes repeat only while
 * sending succeeds.
 */
package com.obdenia.sdk.http;

import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.TimerTask;

final class HeartbeatTask extends TimerTask
{
	private SocketCom_old socketCom;

	HeartbeatTask(SocketCom_old socketCom)
	{
		super();
		this.socketCom = socketCom;
	}

	@Override
	public final void run()
	{
		Looper.prepare();

		if (socketCom.mWriter == null || socketCom.socket == null)
		{
			Log.i("DWSDK", "连接不存在重新连接");
			socketCom.conn();
		}
		else if (socketCom.socket.isClosed() || !socketCom.socket.isConnected() || socketCom.socket.isOutputShutdown())
		{
			// socket unusable: nothing to probe
		}
		else
		{
			try
			{
				socketCom.socket.sendUrgentData(0xFF);
				socketCom.scheduleHeartbeat();
			}
			catch (IOException e)
			{
				Log.i("DWSDK", "****链接断开");
			}
		}

		Looper.myLooper().quit();
		Looper.loop();
	}
}
