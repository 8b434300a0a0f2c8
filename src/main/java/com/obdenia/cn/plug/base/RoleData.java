/*
 * Static, process-wide record of the current role and its activity. Each setter assigns exactly
 * one field, so a reader sees the value set last. Until a setter runs, the int fields read 0 and
 * the String and Activity fields read null.
 */
package com.obdenia.cn.plug.base;

import android.app.Activity;

/**
 * 当前角色信息（DWOnlineHelper.setRoleData / setRoleUpLevel 设置）。
 */
public class RoleData {

	public static Activity sActivity;
	public static int balance;
	public static int roleVip;
	public static String roleId;
	public static String roleName;
	public static int roleLevel;
	public static int zoneId;
	public static String zoneName;

	public static void setsActivity(Activity sActivity) {
		RoleData.sActivity = sActivity;
	}

	public static void setBalance(int balance) {
		RoleData.balance = balance;
	}

	public static void setRoleVip(int roleVip) {
		RoleData.roleVip = roleVip;
	}

	public static void setRoleId(String roleId) {
		RoleData.roleId = roleId;
	}

	public static void setRoleName(String roleName) {
		RoleData.roleName = roleName;
	}

	public static void setRoleLevel(int roleLevel) {
		RoleData.roleLevel = roleLevel;
	}

	public static void setZoneId(int zoneId) {
		RoleData.zoneId = zoneId;
	}

	public static void setZoneName(String zoneName) {
		RoleData.zoneName = zoneName;
	}
}
