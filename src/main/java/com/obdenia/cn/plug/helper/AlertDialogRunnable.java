/*
 * A Runnable that shows a non-cancelable dialog with simulated success and failure buttons, acting
 * for the helper according to type: 1 login, 2 pay, 3 exit. On success, type 1 sends fixed test
 * user values through UserCenter and CommunicateServer.checkLogin, type 2 reports
 * XConfig.PAY_SUCCESS to the helper's pay listener, and type 3 finishes the activity. On failure,
 * type 1 reports XConfig.LOGIN_FAILURE, type 2 only logs, and type 3 reports false to the exit
 * listener.
 */
package com.obdenia.cn.plug.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.obdenia.cn.plug.base.UserCenter;
import com.obdenia.cn.plug.communication.CommunicateServer;
import com.obdenia.cn.sdk.util.XConfig;

import java.util.HashMap;

class AlertDialogRunnable implements Runnable {
    /**
     * Its listener fields are read only when a button is pressed, so login, pay or exit must
     * already have set the one that the type uses.
     */
    final DWOnlineHelper helper;
    private final Activity activity;
    private final String texttitle;
    private final String textContent;
    /**
     * Any type other than 1, 2 or 3 gives buttons that only close the dialog.
     */
    private final int type;

    AlertDialogRunnable(DWOnlineHelper dwOnlineHelper, Activity activity, String texttitle, String textContent, int type) {
        this.helper = dwOnlineHelper;
        this.activity = activity;
        this.texttitle = texttitle;
        this.textContent = textContent;
        this.type = type;
    }

    @Override
    public void run() {
        // run() builds and shows a dialog, so it needs the activity's UI thread.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(texttitle)
                .setMessage(textContent)
                .setPositiveButton("模拟成功",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                if (type == 1) {
                                    HashMap<String, String> map = new HashMap<>();
                                    // Fixed test values, turned into a channel token the same way
                                    // a real login result is.
                                    map.put("userName", "jqtestname01093pk");
                                    map.put("userId", "0000001");
                                    map.put("token", "abcdefgtoken");
                                    String channelDataToToken = UserCenter.getInstance().getChannelDataToToken(map);
                                    CommunicateServer.checkLogin(activity, channelDataToToken);
                                }
                                if (type == 2) {
                                    helper.payListener.onResult(XConfig.PAY_SUCCESS, "paysuccess");
                                }
                                if (type == 3) {
                                    activity.finish();
                                }

                            }
                        }).setNegativeButton("模拟失败",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {


                        if (type == 1) {
                            helper.loginListener.onResult(XConfig.LOGIN_FAILURE, "login failure");
                            Log.i("obdenia.cn", "取消登录");
                        }
                        if (type == 2) {
                            Log.i(DWOnlineHelper.TAG, "取消充值");
                        }
                        if (type == 3) {
                            Log.i("obdenia.cn", "取消退出");
                            helper.exitListener.onResult(false);
                        }

                    }

                }).show();
    }
}
