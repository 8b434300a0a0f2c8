/*
 * Sends a string to the Unity game object SDKManager and calls the script method named by type.
 */
package com.lanbevex.hlxy;

import com.unity3d.player.UnityPlayer;

/**
 * 向 Unity 脚本发消息：type 为接收方法名（MessageType），发给游戏对象 GAME_OBJECT。
 */
public class U3DInterface {
	public static final String GAME_OBJECT = "SDKManager";

	public static void SendMessage(String type, String msg) {
		// A null msg is sent as an empty string.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, type, msg == null ? "" : msg);
	}
}
