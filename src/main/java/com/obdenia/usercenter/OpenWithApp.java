/*
 * Static open flag, account and password; cleanOpen resets all three.
 */
package com.obdenia.usercenter;

public class OpenWithApp {

	public static boolean iOpen = false;
	public static String account = "";
	public static String password = "";
	
	
	public static void cleanOpen(){
		iOpen = false;
		account = "";
		password = "";
	}

}
