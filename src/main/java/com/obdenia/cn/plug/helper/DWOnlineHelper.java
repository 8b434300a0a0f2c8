/*
 * Singleton adapter that implements DWOnlineUserInterface on top of DWNetPlatform and
 * CommunicateServer. init reads app, CP and channel ids from manifest meta-data into UserCenter,
 * then on the UI thread creates the float button and starts DWNetPlatform, whose callback sets
 * isInit. login needs isInit, and on success turns the returned token fields into a channel token
 * for CommunicateServer.checkLogin. pay and the role setters need a user id in UserCenter; pay
 * stores the order in CPOrder, and startChannelPay reads it back for DWNetPlatform.pay. The public
 * listener fields and sActivity are shared with other classes and read at callback time.
 */
package com.obdenia.cn.plug.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.obdenia.cn.plug.base.CPOrder;
import com.obdenia.cn.plug.base.DWOrder;
import com.obdenia.cn.plug.base.RoleData;
import com.obdenia.cn.plug.base.UserCenter;
import com.obdenia.cn.plug.communication.CommunicateServer;
import com.obdenia.cn.sdk.util.Util;
import com.obdenia.cn.sdk.util.XConfig;
import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.Order;
import com.obdenia.sdk.callback.DWCallback;
import com.obdenia.sdk.callback.DWCallbackCode;
import com.obdenia.sdk.floatmanage.FloatViewMangaer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DWOnlineHelper implements DWOnlineUserInterface {	

	public final static String TAG = "obdenia.cn";
	private static DWOnlineHelper dwOnlineHelper = null;
	/**
	 * Last activity passed to init, login or pay; startChannelPay and setRoleUpLevel use it
	 * because they take no activity.
	 */
	public static Activity sActivity = null;

	public DWOnlineInitListener initListener = null;
	public DWOnlineLoginListener loginListener = null;
	public DWOnlineLogoutListener logoutListener = null;
	public DWOnlinePayResultListener payListener = null;
	public DWOnlineExitListener exitListener = null;
    /**
     * Created only inside init's UI-thread runnable, so onDestroy, logout and a successful login
     * depend on init having run.
     */
    FloatViewMangaer floatViewMangaer = null;
	public static DWOnlineHelper getInstance() {
		if (dwOnlineHelper == null) {
			dwOnlineHelper = new DWOnlineHelper();
		}
		return dwOnlineHelper;
	}

	/**
	 * Set only by the DWNetPlatform init callback on INIT_SUCCESS; login checks it before calling
	 * the platform.
	 */
	private static boolean isInit = false;

	@Override
	public void init(Activity activity, DWOnlineInitListener listener) {
		this.initListener = listener;
		XConfig.CUR_SDKState = XConfig.STATE_INIT;
		DWOnlineHelper.sActivity = activity;
		try {
			ApplicationInfo appInfo = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle localBundle = appInfo.metaData;
			if (localBundle != null) {
				// Bundle.getInt gives 0 for a missing key, so an absent jq_appid is stored as the
				// string "0"; a value of 1234 becomes "1234".
				UserCenter.getInstance().setApp_id(
						"" + localBundle.getInt("jq_appid"));
				UserCenter.getInstance().setCp_id(
						"" + localBundle.getInt("jq_cpid"));
				UserCenter.getInstance().setChannel_id(
						"" + localBundle.getInt("jq_channelid"));

				Util.getUrl(activity);
				XConfig.CUR_SDKState = XConfig.STATE_INIT;

			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package only prints the trace, and init still goes on to the UI-thread
			// step.
			e.printStackTrace();
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    DWNetPlatform.getInstance().setDebug(true);
				floatViewMangaer = new FloatViewMangaer(activity);
				floatViewMangaer.createFloatButton();
				DWNetPlatform.getInstance().init(activity, new DWCallback() {

					@Override
					public void onResult(int code, String result) {
						if (code == DWCallbackCode.INIT_SUCCESS) {
							isInit = true;
						}
					}
				});
				// Called right after DWNetPlatform.init is started, without waiting for its
				// callback, so "success" here does not mean isInit is true yet.
				initListener.onResponse("success");
			}
		});

	}

	@Override
	public void onStart(Activity activity) {
	}

	public void onCreate(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	    floatViewMangaer.removeFloatButton();
	}

	@Override
	public boolean isHaveExit() {
		// Always false.
		return false;
	}

	@Override
	public void exitNoView(Activity activity) {
	}

	@Override
	public void exit(final Activity activity, DWOnlineExitListener exitListener) {
		XConfig.CUR_SDKState = XConfig.STATE_EXIT;
		this.exitListener = exitListener;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Type 3 dialog: the success button reports true to exitListener and the failure
				// button reports false.
				alertDialog(3, activity, "提示", "是否 退出。");
			}
		});
	}

	@Override
	public void login(final Activity activity, DWOnlineLoginListener loginListener) {
		DWOnlineHelper.sActivity = activity;
		XConfig.CUR_SDKState = XConfig.STATE_LOGIN;
		this.loginListener = loginListener;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    // If the platform has not confirmed init, the user only gets a toast and
			    // loginListener is not called from here.
			    if (isInit) {
                    DWNetPlatform.getInstance().login(activity, new DWCallback() {

                        @Override
                        public void onResult(int code, String result) {
                            if (code == DWCallbackCode.LOGIN_SUCCESS) {
                                try {
                                    // The result must be JSON with token, account_id and
                                    // token_expire; if a key is missing, getString throws, the
                                    // trace is printed, checkLogin is skipped, but the float
                                    // button below is still shown.
                                    JSONObject jsObject = new JSONObject(result);
                                    String token = jsObject.getString("token");
                                    String account_id = jsObject.getString("account_id");
                                    String token_expire = jsObject.getString("token_expire");
                                    HashMap<String,String> resultMap = new HashMap<>();
                                    resultMap.put("token",token);
                                    resultMap.put("account_id",account_id);
                                    resultMap.put("token_expire",token_expire);
                                    String token_change = UserCenter.getInstance().getChannelDataToToken(resultMap);
                                    CommunicateServer.checkLogin(activity, token_change);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                floatViewMangaer.showFloatButton(0, 150);
                            }
                        }
                    });
                }else{
                    Toast.makeText(activity, "初始化失败", Toast.LENGTH_LONG).show();
                }

			}
		});
	}

	/**
	 * 切换帐号<br>
	 * 通知注销回调
	 */
	public void switchAccount() {
		// Needs a listener set earlier through setLoginOut.
		logoutListener.onLoginOut();
	}

	/**
	 * 设置切换账号回调函数
	 * 
	 * @param logoutListener
	 */
	public void setLoginOut(DWOnlineLogoutListener logoutListener) {
		this.logoutListener = logoutListener;
	}

	@Override
	public void logout(Activity activity) {
		// Clearing UserCenter empties the user id, so later pay, setRoleData and setRoleUpLevel
		// calls fall into the "please log in" toast.
		UserCenter.getInstance().clearUserCenter();
		DWNetPlatform.getInstance().logout();
		floatViewMangaer.hideFloatButton();
	}

	@Override
	public boolean isMusicEnabled(Activity activity) {
		return false;
	}

	@Override
	public void pay(final Activity activity, CPOrder order, DWOnlinePayResultListener payListener) {
		// An empty user id means no login has completed, so the order is not recorded.
		if (Util.isStringNull(UserCenter.getInstance().getUser_Id())) {
			Util.toastMakeText(activity, "请先登录！", Toast.LENGTH_SHORT,
                    Toast.LENGTH_LONG);
		} else {
			DWOnlineHelper.sActivity = activity;
			XConfig.CUR_SDKState = XConfig.STATE_PAY;
			this.payListener = payListener;
			// The order fields are copied into the CPOrder singleton, which startChannelPay reads
			// back later.
			CPOrder.getInstance().creatNewOrder(order.getMoney(),
					order.getCp_orderId(), order.getOrder_title(),
					order.getCp_info());
			CommunicateServer.createOrderUrl();
		}
	}

	public void startChannelPay() {
		sActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The platform order takes its CP order id from DWOrder and its cpInfo from the
				// CP's own order id, while the title and the money come from CPOrder.
				Order order = new Order();
				order.setTitle(CPOrder.getInstance().getOrder_title());
				order.setCpOrderId(DWOrder.getInstance().getDwOrderId());
				order.setMoney(Float.valueOf(CPOrder.getInstance().getMoney()));
				order.setCpInfo(CPOrder.getInstance().getCp_orderId());

				DWNetPlatform.getInstance().pay(sActivity, order,
						new DWCallback() {

							@Override
							public void onResult(int code, String result) {
								// The pay result is only logged; payListener is not called from
								// this callback.
								Log.d("DWSDK", "btn_pay setOnClickListener result========"
										+ result + "   code=" + code);
							}
						});
				
			}
		});
		
	}
	@Override
	public void setRoleData(final Activity activity, int balance, int roleVip,
                            String roleId, String roleName, int roleLevel, int zoneId, String zoneName) {
		if (Util.isStringNull(UserCenter.getInstance().getUser_Id())) {
			Util.toastMakeText(activity, "请先登录！", Toast.LENGTH_SHORT,
                    Toast.LENGTH_LONG);
		} else {
			System.out.println("***setRoleUpLevel 设置角色信息");
			// RoleData is set through static setters, so each call overwrites the values from the
			// previous one.
			RoleData.setsActivity(activity);
			RoleData.setBalance(balance);
			RoleData.setRoleId(roleId);
			RoleData.setRoleVip(roleVip);
			RoleData.setRoleName(roleName);
			RoleData.setRoleLevel(roleLevel);
			RoleData.setZoneId(zoneId);
			RoleData.setZoneName(zoneName);
		}

	}

	@Override
	public void setRoleUpLevel(String roleId, String roleName, int roleLevel,
                               int zoneId, String zoneName) {
		if (Util.isStringNull(UserCenter.getInstance().getUser_Id())) {
			// Uses sActivity for the toast because this method has no activity parameter.
			Util.toastMakeText(sActivity, "请先登录！", Toast.LENGTH_SHORT,
                    Toast.LENGTH_LONG);
		} else {
			System.out.println("***setRoleUpLevel 角色升级");
			RoleData.setRoleId(roleId);
			RoleData.setRoleName(roleName);
			RoleData.setRoleLevel(roleLevel);
			RoleData.setZoneId(zoneId);
			RoleData.setZoneName(zoneName);
		}
	}

	/**
	 * Creates a new simulated AlertDialog.
	 * 
	 * @param type
	 *            dialog type<br>
	 *            :1:logon,2:recharge,3:exit
	 * @param activity
	 *            the activity that shows the dialog
	 * @param texttitle
	 *            title
	 * @param textContent
	 *            content
	 */

	private void alertDialog(int type, final Activity activity,
                             String texttitle, String textContent) {
		// Both buttons read type and the listener fields at click time; exitListener and
		// loginListener must be set by exit or login first.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setCancelable(false)
						.setTitle(texttitle)
						.setMessage(textContent)
						.setPositiveButton("模拟成功",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
                                                        int which) {
										JSONObject jsonSend = new JSONObject();
										try {

											// Only types 1 and 3 act on success, so the success
											// button for type 2 just closes the dialog.
											if (type == 1) {
												HashMap<String, String> resultMap = new HashMap<>();
												resultMap.put("userName", "jqtestname01093pk");
												resultMap.put("userId", "0000001");
												resultMap.put("token", "abcdefgtoken");
												String channelDataToToken = UserCenter
														.getInstance().getChannelDataToToken(resultMap);
												CommunicateServer.checkLogin(
														activity, channelDataToToken);
											}
											if (type == 3) {
												jsonSend.put("errorcode", "201");
                                                // Unlike AlertDialogRunnable, confirming the exit
                                                // here does not finish the activity; the exit
                                                // listener is told to do it.
                                                exitListener.onResult(true);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}).setNegativeButton("模拟失败",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
                                                        int which) {

										if (type == 1) {
                                            loginListener.onResult(XConfig.LOGIN_FAILURE, "取消登录");
										}
										if (type == 2) {
											Log.i(TAG, "取消充值");
										}
										if (type == 3) {
											Log.i(TAG, "取消退出");
                                            exitListener.onResult(false);
										}

									}

								}).show();
			}
		});

	}

}
