/*
 * Keeps up to five saved accounts in two parallel static arrays, with slot 0 as the first account.
 * It mirrors each slot to preferences under "username"+i and "password"+i, using
 * DWNetPlatform.sActivity as context. An empty string marks a free slot. loadUserAccounts fills
 * the arrays from preferences; until it runs, lookups see only empty slots. setFirstAccount is the
 * usual entry: it either swaps an existing account into slot 0 or inserts a new one.
 */
package com.obdenia.usercenter;

import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.util.Util;

/**
 * SDK管理本地保存的用户账号
 * 
 */
public class UserCenter {

	//最多保存5个账号，最新添加的放在第一个
	public static String [] userAccounts = new String[]{"","","","",""};	//账号
	public static String [] userPassWords = new String[]{"","","","",""};	//密码

	
	
	public static int  messagenum = 0;
	
	
	public static String tempRegisterName = "";
	
	
	/**
	 * 把账号添加到第一个位置，账号已存在或为空时不添加
	 * @param account 账号
	 * @param pw 密码
	 */
	public static void addAccount(String account, String pw) {
		// The explicit empty-string check is needed because indexOfAccount("") would match the
		// first free slot and return a real index.
		int pos = UserCenter.indexOfAccount(account);
		if(pos == -1 && !account.equals("") ){
			// This shifts slots 0..3 down by one, so slot 4's entry is dropped. For example,
			// [A,B,C,"",""] plus D becomes [D,A,B,C,""].
			for(int i=UserCenter.userAccounts.length-1;i > 0;i--){
				UserCenter.userAccounts[i] = UserCenter.userAccounts[i-1];
				UserCenter.userPassWords[i] = UserCenter.userPassWords[i-1];
				
				Util.setSPString(DWNetPlatform.sActivity, "username"+i,UserCenter.userAccounts[i]);
				Util.setSPString(DWNetPlatform.sActivity, "password"+i,UserCenter.userPassWords[i]);
			}
			UserCenter.userAccounts[0] = account;
			UserCenter.userPassWords[0] = pw;
			
			Util.setSPString(DWNetPlatform.sActivity, "username0",UserCenter.userAccounts[0]);
			Util.setSPString(DWNetPlatform.sActivity, "password0",UserCenter.userPassWords[0]);
			
			// The unnumbered username and password keys always mirror the newest account.
			Util.setSPString(DWNetPlatform.sActivity, "username",UserCenter.userAccounts[0]);
			Util.setSPString(DWNetPlatform.sActivity, "password",UserCenter.userPassWords[0]);
		}
	}
	
	/**
	 * This swaps two slots in the arrays and in preferences. Other slots keep their places, so it
	 * does not shift the list. Both positions must be below 5.
	 */
	public static void changeAccountPos(int curPos,int toPos,String pw) {
		if(curPos >= UserCenter.userAccounts.length || toPos >= UserCenter.userAccounts.length){
			return;
		}
		//如果toPos对应的PW为null 把密码复制下来，方便改变账号排序后，输入框密码对应上
		if(Util.isStringNull(Util.getSPString(DWNetPlatform.sActivity, "password"+toPos))){
			Util.setSPString(DWNetPlatform.sActivity, "password"+toPos, pw);
			UserCenter.userPassWords[toPos] = pw;
		}
		
		String curName = UserCenter.userAccounts[curPos];
		String curPw = UserCenter.userPassWords[curPos];
		
		String toName = UserCenter.userAccounts[toPos];
		String toPw = UserCenter.userPassWords[toPos];
		
		UserCenter.userAccounts[curPos] = toName;
		UserCenter.userPassWords[curPos] = toPw;
		
		UserCenter.userAccounts[toPos] = curName;
		UserCenter.userPassWords[toPos] = curPw;
		
		Util.setSPString(DWNetPlatform.sActivity, "username"+curPos,UserCenter.userAccounts[curPos]);
		Util.setSPString(DWNetPlatform.sActivity, "password"+curPos,UserCenter.userPassWords[curPos]);
		
		Util.setSPString(DWNetPlatform.sActivity, "username"+toPos,UserCenter.userAccounts[toPos]);
		Util.setSPString(DWNetPlatform.sActivity, "password"+toPos,UserCenter.userPassWords[toPos]);
		

	}
	
	public static int getUserAccountNum(){
		int nums = 0;
		for(int i=0;i<UserCenter.userAccounts.length;i++){
			// Counts non-empty slots. The five-slot array gives a result between 0 and 5.
			if(!"".equals(UserCenter.userAccounts[i])){
				nums++;
			}
		}
		return nums;
	}
	
	/**
	 * Returns the password from the first matching slot, or an empty string when no slot matches.
	 */
	public static String getpw(String account){
		String pw = "";
		for(int i=0;i<UserCenter.userAccounts.length;i++){
			if(UserCenter.userAccounts[i].equals(account)){
				pw = UserCenter.userPassWords[i];
				break;
			}
		}
		return pw;
	}
		
	/**
	 * Returns the first matching slot, or -1 when there is no match. Searching for an empty string
	 * finds the first free slot.
	 */
	public static int indexOfAccount(String account){
		int pos = -1;
		for(int i=0;i<UserCenter.userAccounts.length;i++){
			if(UserCenter.userAccounts[i].equals(account)){
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	/**
	 * 把指定账号设为第一个账号，不存在时添加
	 * @param account 账号
	 * @param password 密码
	 */
	public static void setFirstAccount(String account,String password){
		// Example: with B in slot 2, the call swaps B into slot 0 and moves the old first account
		// to slot 2.
		int pos = indexOfAccount(account);
		
		if(pos != -1){
			if(pos == 0){
				//第一个账号相同且保存的密码为空时，保存密码
				if(Util.isStringNull(Util.getSPString(DWNetPlatform.sActivity, "password0"))){
					Util.setSPString(DWNetPlatform.sActivity, "password0", password);
					UserCenter.userPassWords[0] = password;
				}
				
			}else{
				changeAccountPos(0, pos, password);
			}
		}else{
			addAccount(account, password);
		}
	}
	
	/**
	 * 从本地读取账号和密码
	 */
	public static void loadUserAccounts() {
		// This overwrites every slot, so a missing preference is replaced by whatever
		// Util.getSPString returns for that key.
		for(int i=0;i<UserCenter.userAccounts.length;i++){
 			UserCenter.userAccounts[i] = Util.getSPString(DWNetPlatform.sActivity, "username"+i);
 			UserCenter.userPassWords[i] = Util.getSPString(DWNetPlatform.sActivity, "password"+i);
		}
	}
}
