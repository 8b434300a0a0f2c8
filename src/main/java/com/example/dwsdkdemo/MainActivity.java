/*
 * Demo screen that drives a singleton online helper from buttons. onCreate turns on debug logging,
 * starts the helper's init, and attaches click handlers for login, payment, role data, logout and
 * exit. Every helper call receives the static sActivity reference. Each lifecycle callback
 * forwards to the helper after the superclass call. Results from the helper are only written to
 * the log.
 */
package com.example.dwsdkdemo;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obdenia.cn.plug.base.CPOrder;
import com.obdenia.cn.plug.helper.DWOnlineExitListener;
import com.obdenia.cn.plug.helper.DWOnlineHelper;
import com.obdenia.cn.plug.helper.DWOnlineInitListener;
import com.obdenia.cn.plug.helper.DWOnlineLoginListener;
import com.obdenia.cn.plug.helper.DWOnlinePayResultListener;
import com.obdenia.cn.sdk.util.ComParameter;
import com.obdenia.zxqiyuan.R;

public class MainActivity extends Activity
{
	/**
	 * Set in onCreate before init and before any listener can run, so every helper call gets the
	 * activity created most recently.
	 */
	private static Activity sActivity;
	private static Button btn_login;
	private static Button btn_logout;
	private static Button btn_pay;
	private static Button btn_exit;
	private static Button btn_roledata;

	private static boolean isInit = false;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// FEATURE_NO_TITLE must come before setContentView, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Applied after the content view is set; only the window flags change, not the layout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sActivity = this;

		btn_login = findViewById(R.string.app_name);// 登陆
		btn_logout = findViewById(R.string.sf_class_name);// 登出
		btn_pay = findViewById(R.string.hello_world);// 支付
		btn_exit = findViewById(0x7f070004);
		btn_roledata = findViewById(R.string.action_settings);


		ComParameter.setDebug(true);// 设置日志输出等级
		// Init starts before any click handler is attached. Its callback logs a fixed message and
		// ignores the result string.
		DWOnlineHelper.getInstance().init(sActivity, new DWOnlineInitListener()
		{
			@Override
			public void onResponse(String result)
			{
				Log.v("dwsdk", "******init onResponse paramResult=");
			}
		});

		// Login gives back a status code and a result string, and both are only logged.
		btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DWOnlineHelper.getInstance().login(sActivity, new DWOnlineLoginListener() {
                    @Override
                    public void onResult(int status, String result) {
                        Log.v("dwsdk", "******pay login code=" + status + "  result=" + result);
                    }
                });
			}
		});

		btn_pay.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The order id is the current time in milliseconds turned into a string, so two
				// taps within the same millisecond make the same id.
				CPOrder order = new CPOrder();
				order.creatNewOrder("0.01",
									System.currentTimeMillis() + "",
									"一把大宝剑",
									"透传字段");
				// The payment callback logs the code and the result and does nothing else.
				DWOnlineHelper.getInstance().pay(sActivity, order, new DWOnlinePayResultListener()
				{
					@Override
					public void onResult(int code, String result)
					{
						Log.v("dwsdk", "******pay  code=" + code + "  result=" + result);
					}
				});
			}
		});

		btn_roledata.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All role values are fixed literals, so each tap sends the same data.
				DWOnlineHelper.getInstance().setRoleData(sActivity, 0, 1,"RoleId","roleName",1,1,"zoneName");
				Log.v("dwsdk", "******setRoledata ");
			}
		});

		btn_logout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DWOnlineHelper.getInstance().logout(sActivity);
				Log.v("dwsdk", "******logout ");
			}
		});

		btn_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The helper reports whether it offers its own exit flow. If it does not, the else
				// branch only logs, and the activity stays open.
				if (DWOnlineHelper.getInstance().isHaveExit())
				{
					// sdk有退出方法
					DWOnlineHelper.getInstance().exit(sActivity, new DWOnlineExitListener() {

						@Override
						public void onResult(boolean confirmed) {

							// The confirmed flag is only logged, so the activity is not closed
							// here either way.
							Log.v("dwsdk", "******pay onLoginFailed paramBoolean="
									+ confirmed);
						}
					});
				}
				else
				{
					Log.v("dwsdk", "******sdk 没有退出方法 ,使用自己本身的退出接口");
				}

			}
		});
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, in the same order as the other lifecycle forwards.
        DWOnlineHelper.getInstance().onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DWOnlineHelper.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DWOnlineHelper.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DWOnlineHelper.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DWOnlineHelper.getInstance().onStop(this);
    }
}
