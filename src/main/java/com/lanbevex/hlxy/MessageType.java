package com.lanbevex.hlxy;

/**
 * 发给 Unity 的消息类型：Unity 侧接收消息的方法名。
 */
public class MessageType {
	public static final String ON_LOGIN = "OnLogin";
	public static final String ON_LOGOUT = "OnLogout";
}
