/*
 * Holds static counters for unread messages by kind, and posts message code 4 to the RunThread
 * singleton so a view can refresh its display. The HashMap overload first sets counters by message
 * type and then calls NotificationBrowser.sendNotification.
 */
package com.obdenia.usercenter;

import android.os.Message;

import com.obdenia.sdk.http.RunThread;
import com.obdenia.sdk.service.NotificationBrowser;

import java.util.HashMap;

public class MessageDandle {
	public static int totalMesage = 0;
	public static int giftMesage = 0;	//礼包消息
	public static int msgMesage = 0;	//新消息
	public static int accountMesage = 0;	//账号
	public static int gameMesage = 0;


	
	/**
	 * Posts an empty Message with code 4 and leaves every counter unchanged.
	 */
	public static void msgTip(){
		//发消息到view提醒更新
		Message msg = new Message();
		RunThread.getInstance().sendMessage(4, msg);
	
	}
	
	public static void msgTip(HashMap countTemp){
		String type = "gift";
		//根据当前消息提示内容，来更新显示
		if(type.equals("gift")){
			totalMesage = 16;
			giftMesage = 6;
			//发消息到view提醒更新
			Message msg = new Message();
			RunThread.getInstance().sendMessage(4, msg);
		}else if(type.equals("msg")){
			totalMesage = 15;
			msgMesage = 3;
			//发消息到view提醒更新
			Message msg = new Message();
			RunThread.getInstance().sendMessage(4, msg);
			
		}else if(type.equals("game")){
			totalMesage = 16;
			gameMesage = 3;
			//发消息到view提醒更新
			Message msg = new Message();
			RunThread.getInstance().sendMessage(4, msg);
		}
		NotificationBrowser.sendNotification("测试链接", "测试链接", "http://www.baidu.com") ;
	}
}
