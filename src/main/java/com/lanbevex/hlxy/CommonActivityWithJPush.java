/*
 * Base activity whose public methods Unity scripts call. Here Exit logs and closes the activity,
 * and Login, LoginOut and Pay only log. UpdateLevel and UpdatePlayerInfo do nothing.
 */
package com.lanbevex.hlxy;

import android.app.Activity;
import android.util.Log;

/**
 * 游戏的基础 Activity：Unity 脚本调用这些公开方法；子类接入具体的 SDK。
 */
public class CommonActivityWithJPush extends Activity {
	public static final String TAG = "hlxy";

	/** 游戏自己的退出：关闭界面 */
	public void Exit() {
		Print("Exit");
		// Calling Print first means the call is logged even though finish ends the screen.
		finish();
	}

	public void Login() {
		Print("Login");
	}

	public void LoginOut() {
		Print("LoginOut");
	}

	public void Pay(String parameter) {
		Print("Pay " + parameter);
	}

	public void UpdateLevel(int level) {
	}

	public void UpdatePlayerInfo(String parameter) {
	}

	public void Print(String msg) {
		Log.i(TAG, msg);
	}
}
