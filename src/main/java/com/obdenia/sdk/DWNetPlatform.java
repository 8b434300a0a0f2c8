/*
 * Public entry point that a host activity drives through getInstance. init records the activity
 * and callback, reads credentials from the launch intent, copies manifest meta-data into shared
 * preferences and starts RunThread and ControlService. login, pay, pay_danji and moreBtn then post
 * Runnables or build views that read those statics. The public static fields are shared with the
 * starter Runnables and HTTP classes, which overwrite them, so the latest caller's activity, order
 * and callback win.
 */
package com.obdenia.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.obdenia.sdk.callback.DWCallback;
import com.obdenia.sdk.http.HttpCom;
import com.obdenia.sdk.http.RunThread;
import com.obdenia.sdk.http.SocketCom_old;
import com.obdenia.sdk.service.ControlService;
import com.obdenia.sdk.util.Util;
import com.obdenia.cn.sdk.util.XConfig;
import com.obdenia.usercenter.OpenWithApp;
import com.obdenia.usercenter.UserCenter;
import com.heepay.plugin.exception.CrashHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class DWNetPlatform {

	/**
	 * Shared result callback, replaced by init and by each starter Runnable and called by
	 * HttpPostThread on network failures.
	 */
	public static DWCallback dwCallback;
	public static boolean isLogin = false;
	public static Activity sActivity = null;
	public static Order order = null;
	public static RunThread runThread = null;
	public static SocketCom_old socketCom = null;
	private static DWNetPlatform instance = null;
	private Boolean debug = false;
	public int retryCount = 0;

	
	private static WebView webView = null;
	private static WindowManager windowManager = null;
	/**
	 * Creates one shared SocketCom_old on first use and returns that same instance afterwards.
	 */
	public static SocketCom_old createSocketCom(){
		if(socketCom == null){
			socketCom = new SocketCom_old();
		}
		return socketCom;
	}
	
	public static DWNetPlatform getInstance(){
		if(instance == null){
			instance = new DWNetPlatform();
		}
		return instance;
	}

	@SuppressLint("ShowToast")
	public void pay(Activity activity,Order order,DWCallback callback){
		// If the stored account_id equals the empty string, which logout writes, only a toast is
		// shown and no screen opens.
		if (Util.getSPString(activity, "account_id").equals("")) {
			Util.toastMakeText(sActivity, "请先登录！", Toast.LENGTH_SHORT, 1);
		}else{
			System.out.println("获取用户名"+Util.getSPString(activity, "account_id"));
			// runOnUiThread runs the starter at once on the UI thread or posts it there, so pay
			// may be called from any thread.
			activity.runOnUiThread(new PayActivityStarter(this, activity, order, callback));
		}
	}
	
	public static void onekeyLogin() {

	}
	
	@SuppressLint("ShowToast")
	public void pay_danji(Activity activity,Order order,DWCallback callback){
		if (Util.getSPString(activity, "account_id").equals("")) {
			Util.toastMakeText(sActivity, "请先登录！", Toast.LENGTH_SHORT, 1);
		}else{
			activity.runOnUiThread(new WebColumnActivityStarter(this, activity, order, callback));
		}
	}
	/**
	 * LoginRunnable either logs in with credentials taken from the launch intent or opens
	 * LoginActivity.
	 */
	public void login(Activity activity,DWCallback callback){
		activity.runOnUiThread(new LoginRunnable(this, activity, callback));
	}
	
	/**
	 * 自动登录
	 * @param activity
	 * @param callback
	 */
	public void autoLogin(Activity activity, DWCallback callback) {
		// EmptyRunnable does nothing, so no login happens here and activity and callback go
		// unused.
		activity.runOnUiThread(new EmptyRunnable(this));
	}

	/**
	 * Needs sActivity already set; it empties the four stored login entries, and pay and pay_danji
	 * check account_id.
	 */
	public void logout() {
		isLogin = false;
		Util.setSPString(sActivity, "account_id", "");
		Util.setSPString(sActivity, "token", "");
		Util.setSPString(sActivity, "token_expire", "");
		Util.setSPString(sActivity, "login_result", "");
	}

	public void init(Activity activity,DWCallback callback){
		
		// A later call is ignored while dwCallback and runThread are both set. runThread is only
		// assigned after the network check passes, so after an offline start the next init runs
		// the whole setup again.
		if (dwCallback == null || runThread == null) {
			sActivity = activity;
			dwCallback = callback;
			OpenWithApp.cleanOpen();
            Intent intent = activity.getIntent();
            Bundle extras = intent.getExtras();
            String json = null;
            if (extras != null) {
                // A "json" extra holding account and password enables direct login; a missing key
                // makes getString throw JSONException, which clears OpenWithApp again.
                json = extras.getString("json");
                if (!Util.isStringNull(json)) {
                    try {
						JSONObject jLoginInfo = new JSONObject(json);
						OpenWithApp.account = jLoginInfo.getString("account");
						OpenWithApp.password = jLoginInfo.getString("password");
						if (getDebug()) {
						}
						if (!Util.isStringNull(OpenWithApp.account) && !Util.isStringNull(OpenWithApp.password)) {
							OpenWithApp.iOpen = true;
							UserCenter.setFirstAccount(OpenWithApp.account, OpenWithApp.password);
						}else {
							OpenWithApp.cleanOpen();
						}
					} catch (JSONException e) {
						OpenWithApp.cleanOpen();
					}
                }
            }
            
            HttpCom.getInstance(); // 初始化http请求工具类
    		UserCenter.loadUserAccounts();
            CrashHandler.getInstance().init(sActivity);
            // With no network only a toast is shown, leaving meta-data, RunThread and
            // ControlService unset.
            boolean ok = Util.checkNetState();
            if (!ok) {
    			Util.toastMakeText(sActivity, "网络连接错误!", Toast.LENGTH_SHORT, 1);
    		} else {
    			try {
    				ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 
    					PackageManager.GET_META_DATA);
    				Bundle bundle = appInfo.metaData;
    				if (bundle !=null) {
    					// Bundle.getInt returns 0 for a missing key, so an absent dw_appid is
    					// stored as "0"; a dw_versions of 1.5 is stored as "1.5".
    					int appid = bundle.getInt("dw_appid");
    					int channel_id = bundle.getInt("dw_channelid");
    					int server_id = bundle.getInt("dw_serverid");
    					int dw_coop = bundle.getInt("dw_coop");
    				    float dw_versions = bundle.getFloat("dw_versions"); 
    					Util.setSPString(sActivity, "AppId", Integer.toString(appid));
        	    		Util.setSPString(sActivity, "channel_id", Integer.toString(channel_id));
        	    		Util.setSPString(sActivity, "server_id", Integer.toString(server_id));
        	    		Util.setSPString(sActivity, "dw_coop", Integer.toString(dw_coop));
        	    		Util.setSPString(sActivity, "dw_versions", Float.toString(dw_versions));
        	    		Util.setSPString(sActivity, "UUID", Util.getUUID(sActivity));
        	    		Util.getUrl(sActivity);
        	    		XConfig.CUR_SDKState = -1;
    				}

					// Assigned even when metaData is null, so the guard above then treats init as
					// done.
					runThread = RunThread.getInstance();
					new ControlService(sActivity);
					System.out.println("********************************init");

    			} catch (PackageManager.NameNotFoundException e) {
    			}
    		}
		}

	}

	public Boolean getDebug() {
		return debug;
	}
	
	public void moreBtn() {
		final String moreUrl = Util.getSPString(sActivity, "moreUrl")+"?mac="
				+Util.getSPString(sActivity, "UUID");

		Activity context = sActivity;

		// Keeps a single overlay: an earlier WebView is detached from the window and destroyed,
		// and both statics are cleared before a new one is built.
		if (webView != null) {
			if (webView != null) {
				windowManager.removeView(webView);
				webView.removeAllViews();
			    webView.destroy();
			    webView = null;
			    windowManager = null;
			}
		}
	    
		webView = new WebView(context);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
		webView.setBackgroundColor(0xffffffff);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new UrlLoadingWebViewClient());
		webView.addJavascriptInterface(new AndroidJsBridge(context), "android");
		webView.setOnKeyListener(new NoOpKeyListener());
		webView.loadUrl(moreUrl);
		windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The no-argument LayoutParams fill the screen as an application window;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the view's bounds reach windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManager.addView(webView, params);

	}

	public void setDebug(Boolean debug) {
		this.debug = debug;
	}
}
