/*
 * Contract for the channel adapter that a game drives: init first, then forward the Activity
 * lifecycle calls, then login, logout, exit, pay and role reporting. Each call takes the calling
 * Activity so that dialogs and platform calls can run on its UI thread, and results come back
 * through the listener passed in.
 */
package com.obdenia.cn.plug.helper;

import android.app.Activity;

import com.obdenia.cn.plug.base.CPOrder;

public interface DWOnlineUserInterface
{
  public abstract void init(Activity activity, DWOnlineInitListener listener);
  public abstract void onStart(Activity activity);
  public abstract void onStop(Activity activity);
  public abstract void onResume(Activity activity);
  public abstract void onPause(Activity activity);
  public abstract void onRestart(Activity activity);
  public abstract void onDestroy(Activity activity);
  public abstract boolean isHaveExit();
  public abstract void exitNoView(Activity activity);
  public abstract void exit(Activity activity, DWOnlineExitListener listener);
  public abstract void login(Activity activity, DWOnlineLoginListener listener);
  public abstract void logout(Activity activity);
  public abstract boolean isMusicEnabled(Activity activity);
  /**
   * The result arrives through the pay listener, not a return value.
   */
  public abstract void pay(Activity activity, CPOrder dwSDKOrder, DWOnlinePayResultListener dwonlinePayResultListener);
  public abstract void setRoleData(Activity activity, int gold, int roleVip, String roleId, String roleName, int roleLevel, int zoneId, String zoneName);
  public abstract void setRoleUpLevel(String roleId, String roleName, int roleLevel, int zoneId, String zoneName);
}
