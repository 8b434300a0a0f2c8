/*
 * Runs SDK actions on the thread whose Looper it is bound to, chosen by msg.what: login success,
 * float view refresh, web page and back-button changes, update download, the Alipay result, and
 * socket sends through the SocketCom singleton. Codes not listed are ignored.
 */
package com.obdenia.sdk.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdenia.sdk.CommunicateServer;
import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.activity.TileWebColumnActivity;
import com.obdenia.sdk.alipay.AlipayResult;
import com.obdenia.sdk.callback.DWCallbackCode;
import com.obdenia.sdk.floatmanage.FloatViewMangaer;

final class MessageHandler extends Handler
{
	/**
	 * The implicit Handler() super call binds this handler to the Looper of the thread that
	 * constructs it, so handleMessage runs there.
	 */
	MessageHandler(RunThread runThread)
	{
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		switch (msg.what)
		{
		//登录成功
		case 3:
			CommunicateServer.loginSuccess();
			break;
		case 4:
			FloatViewMangaer.setNew();
			break;
		//更新网页
		case 5:
			// The Bundle must hold "url"; Bundle.get returns null for a missing key, and toString
			// then throws NullPointerException.
			TileWebColumnActivity.changeWeb(msg.getData().get("url").toString());
			break;
		//支付宝支付结果返回
		case 6:
			// msg.obj's string form is parsed; a null result status reports ERROR to
			// DWNetPlatform.dwCallback.
			AlipayResult result = new AlipayResult(msg.obj.toString());
			if (result.getResultStatus() == null)
			{
				DWNetPlatform.dwCallback.onResult(DWCallbackCode.ERROR, "支付失败");
			}

			if (result.getResultStatus() != null)
			{
				Integer.parseInt(result.getResultStatus());
			}
			break;
		//改变返回键，有返回键，无返回键
		case 7:
			Bundle bd1 = msg.getData();
			boolean isBack = bd1.getBoolean("isback");
			TileWebColumnActivity.isShowBackBtn(isBack);
			break;

		//获取到版本更新地址
		case 8:
			Bundle bd2 = msg.getData();
			String apkurl = bd2.getString("apkurl");

			TileWebColumnActivity.jumpUPdataService(apkurl);
			break;

		case 9:
			TileWebColumnActivity.closeBack();
			break;

		case 20:
			String socketInfo = msg.getData().get("socketInfo").toString();
			System.out.println("*********************" + "socketInfo=" + socketInfo);
			break;
		case 23:
			// Code 23 is what SocketCom_old.receiveMessage posts on a code 200 reply; code 4 is
			// posted after init_user counts arrive.
			SocketCom.getInstance().sendinit();
			break;

		case 26:
			String str = msg.getData().get("json").toString();
			SocketCom.getInstance().sendPing(str);
			break;

		case 27:
			SocketCom.getInstance().sendTime();
			break;

		default:
			break;

		}
	}

}
