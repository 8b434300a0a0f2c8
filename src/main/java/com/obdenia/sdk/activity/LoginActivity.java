/*
 * Drives the SDK's login and registration screens inside one activity by swapping between three
 * layouts: login, plain-account registration and phone registration. Each init method runs right
 * after its setContentView, looks up that layout's views and stores them in static fields. The
 * static click handlers read input from those fields, save it to shared preferences and hand it to
 * CommunicateServer. XConfig.CUR_SDKState, isRegisterCom and the "choose_xieyi" preference are
 * shared between the screens and decide which screen onCreate opens and which checks registration
 * applies.
 */
package com.obdenia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdenia.sdk.CommunicateServer;
import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.http.HttpCom;
import com.obdenia.sdk.util.Util;
import com.obdenia.cn.sdk.util.XConfig;
import com.obdenia.usercenter.UserCenter;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends Activity {
	/**
	 * Static so the static click handlers can read them; each init method reassigns them to the
	 * views of the layout just loaded.
	 */
	public static EditText edit_username = null; 
	public static EditText edit_password = null;
	public static EditText edit_code_check = null; 
	private static TextView textv_kefuqq = null;
	private static TextView textv_kefutel = null;
	public static Activity mActivity = null;
	static String username = null;
	private static String password = null;
	static ImageView  login_check = null;
	static ImageView  register_check = null;
	private static ImageView register_change= null;
	public static CheckBox register_SendCode=null;
	public static boolean isSendCode=false;
    boolean islogin_check = false;
    boolean isregister_check = false; 
    private  ImageView  imageSeeAccount = null;
    RelativeLayout parent = null;
    
    private EditTextListC editTextListC = null;
    private  boolean isAccountListInit = false;//窗口获得焦点后是否已初始化帐号列表
    public static WebViewCommon webViewCommon = null;//单机登陆和注册的WebViewCommon
    /**
     * True for the plain-account registration screen and false for the phone screen; being static,
     * it also decides which registration layout a later onCreate opens.
     */
    static boolean isRegisterCom = true;
    public static int oldParentWidth = 0;
    
    
	/**
	 * Saves the typed credentials under "username" and "password" before validating them, then
	 * sets the state to login and sends account, password, stored UUID, AppId and channel_id, plus
	 * fixed platform and sdkversion values, to server URL 2.
	 */
	public static void OnClickLoginBtn(View v)
	{
		Util.showActivityIndicator(mActivity,"正在登录,请稍候...");
		username = edit_username.getText().toString(); 
		password = edit_password.getText().toString();
		Util.setSPString(mActivity,"username",username);
		Util.setSPString(mActivity,"password",password);
		// A blank or whitespace-only field stops here and hides the progress indicator that was
		// just shown.
		if(username.trim().equals("") || password.trim().equals(""))
		{
			Util.toastMakeText(mActivity,"用户名或密码不能为空！",Toast.LENGTH_SHORT, 1);
			Util.hideActivityIndicator(mActivity);
			return;
		}else{
			XConfig.CUR_SDKState = XConfig.STATE_LOGIN;
			String baseUrl = HttpCom.getInstance().getCurUrl(2);
			ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("account", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			nameValuePairs.add(new BasicNameValuePair("mac", Util.getSPString(mActivity, "UUID")));
			nameValuePairs.add(new BasicNameValuePair("app_id",Util.getSPString(mActivity,"AppId")));
			nameValuePairs.add(new BasicNameValuePair("channel_id",Util.getSPString(mActivity,"channel_id")));
			nameValuePairs.add(new BasicNameValuePair("platform", "1"));
			nameValuePairs.add(new BasicNameValuePair("sdkversion", "350"));
			CommunicateServer.sendRequest(baseUrl,nameValuePairs);
		}
	}
	
	/**
	 * setContentView must come before initLogin, because initLogin finds its views in the newly
	 * loaded layout.
	 */
	public void OnClickBackBtn(View v)
	{
		XConfig.CUR_SDKState = XConfig.STATE_LOGIN;
		setContentView(Util.getIdByName(mActivity,"layout","sy_login"));
		initLogin();
	}
	
	public void OnClickLoginRegisterBtn(View v)
	{
		UserCenter.tempRegisterName ="";
		CommunicateServer.getRegisterName();
		setContentView(Util.getIdByName(mActivity,"layout","sy_register"));
		initComRegister();
	}
	
	/**
	 * Checks run in order: verification code (phone screen only), empty fields, length, then
	 * agreement; the first failure shows a toast and nothing is sent.
	 */
	public static void OnClickRegisterBtn(View v){
		
		String acc = edit_username.getText().toString(); 
		String pwd = edit_password.getText().toString();
		String checkCode="";
		// edit_code_check is null on the plain-account screen because initComRegister clears it,
		// so only the phone screen collects a code.
		if(edit_code_check != null)
		{
			checkCode=edit_code_check.getText().toString();
			if(!LoginActivity.isRegisterCom)
			{
				if(checkCode.trim().equals(""))
				{
					Util.toastMakeText(mActivity,"请输入验证码！",Toast.LENGTH_SHORT, 1);
					return;
				}
			}
		}
		if(acc.trim().equals("") || pwd.trim().equals("")){
			Util.toastMakeText(mActivity,"用户名或密码不能为空！",Toast.LENGTH_SHORT, 1);
		}else{
			// Lengths are counted after trimming, so " abc12 " has 5 characters and is rejected.
			if(acc.trim().length()<6||pwd.trim().length()<6)
			{
				Util.toastMakeText(mActivity,"用户名或密码长度至少6位！",Toast.LENGTH_SHORT, 1);
			}else{
				// "choose_xieyi" is written as "1" each time a registration screen opens, so this
				// fails only after the agreement checkbox has been toggled off.
				if(!Util.getSPString(mActivity,"choose_xieyi").equals("1"))
				{
					Util.toastMakeText(mActivity,"只有同意协议才能注册！",Toast.LENGTH_SHORT, 1);
				}else{
					Util.setSPString(mActivity,"username",acc);
					Util.setSPString(mActivity,"password",pwd);
					Util.showActivityIndicator(mActivity,"正在注册,请稍候...");
					CommunicateServer.register(acc, pwd,checkCode);
				}
			
			}
		}
		
	}
	
	public void OnClickSendCheck(View v){
		
	}
	
	/**
	 * Sets up the plain-account registration screen; its title image switches to the phone screen.
	 */
	final void initComRegister(){
		isRegisterCom =true;
		// Clearing this keeps a code field from an earlier phone screen from being checked on this
		// screen.
		edit_code_check = null;
		textv_kefuqq = (TextView)findViewById(Util.getIdByName(mActivity,"id","sy_kefu_qq"));
    	textv_kefutel = (TextView)findViewById(Util.getIdByName(mActivity,"id","sy_kefu_tel"));
    	if(!Util.getSPString(mActivity,"kefu_QQ").equals(""))
    		textv_kefuqq.setText(Util.getSPString(mActivity,"kefu_QQ"));
    	if(!Util.getSPString(mActivity,"kefu_tel").equals(""))
    		textv_kefutel.setText(Util.getSPString(mActivity,"kefu_tel"));
		edit_username = (EditText)findViewById(Util.getIdByName(mActivity,"id","sy_login_edit_username"));
		edit_password = (EditText)findViewById(Util.getIdByName(mActivity,"id","sy_login_edit_password"));
		register_change = (ImageView)findViewById(Util.getIdByName(mActivity,"id","sy_title_check"));
		register_change.setImageResource(Util.getIdByName(mActivity,"drawable","regist_com_btn"));
		register_change.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isRegisterCom = false;
				UserCenter.tempRegisterName ="";
				setContentView(Util.getIdByName(mActivity,"layout","sy_register_tel"));
				initTelRegister();
			}
		});
		register_check = (ImageView)findViewById(Util.getIdByName(mActivity,"id","choose_xieyi"));
		// Agreement starts accepted, and the flag and preference are set together so the first tap
		// unchecks it.
		Util.setSPString(mActivity,"choose_xieyi", "1");
		isregister_check = true;

		register_check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isregister_check = !isregister_check;
				if(isregister_check){
					register_check.setImageResource(Util.getIdByName(mActivity,"drawable","choose_yes_img"));
					Util.setSPString(mActivity,"choose_xieyi", "1");
				}else{
					register_check.setImageResource(Util.getIdByName(mActivity,"drawable","choose_no_img"));
					Util.setSPString(mActivity,"choose_xieyi", "0");
				}
			}
		});
		
		initWebViewCommon();
	}
	
	/**
	 * DWNetPlatform.isLogin is cleared each time this screen is shown.
	 */
	private void initLogin(){
		DWNetPlatform.isLogin = false;
		edit_username = (EditText)findViewById(Util.getIdByName(mActivity,"id","sy_login_edit_username"));
		edit_password = (EditText)findViewById(Util.getIdByName(mActivity,"id","sy_login_edit_password"));
		textv_kefuqq = (TextView)findViewById(Util.getIdByName(mActivity,"id","sy_kefu_qq"));
    	textv_kefutel = (TextView)findViewById(Util.getIdByName(mActivity,"id","sy_kefu_tel"));
		// Prefills from the "username0"/"password0" keys, not from the "username"/"password" keys
		// written on submit.
		edit_username.setText(Util.getSPString(mActivity,"username0"));
		edit_password.setText(Util.getSPString(mActivity,"password0"));
		
		if(!Util.getSPString(mActivity,"kefu_QQ").equals(""))
    		textv_kefuqq.setText(Util.getSPString(mActivity,"kefu_QQ"));
    	if(!Util.getSPString(mActivity,"kefu_tel").equals(""))
    		textv_kefutel.setText(Util.getSPString(mActivity,"kefu_tel"));
    	
		login_check = (ImageView)findViewById(Util.getIdByName(mActivity,"id","login_check"));
		// Only the exact value "0" counts as unchecked and blanks the prefilled password; an empty
		// or missing value shows the box as checked.
		if(Util.getSPString(mActivity,"login_check").equals("0"))
		{
			login_check.setImageResource(Util.getIdByName(mActivity,"drawable","login_check"));
			edit_password.setText("");
			islogin_check = false;
		} else {
			login_check.setImageResource(Util.getIdByName(mActivity,"drawable","login_check_pressed"));
			islogin_check = true;
		}
		
		login_check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				islogin_check = !islogin_check;
				if(islogin_check){
					login_check.setImageResource(Util.getIdByName(mActivity,"drawable","login_check_pressed"));
					Util.setSPString(mActivity,"login_check", "1");
				}
				else {
					login_check.setImageResource(Util.getIdByName(mActivity,"drawable","login_check"));
					Util.setSPString(mActivity,"login_check", "0");
				}
			}
		});
		
		parent = (RelativeLayout)findViewById(Util.getIdByName(mActivity,"id","parent"));
		imageSeeAccount = (ImageView) findViewById(Util.getIdByName(mActivity,"id","sy_seeaccount"));
		
		editTextListC =new EditTextListC();
		editTextListC.initEditTextListC(mActivity,parent,edit_username,edit_password,imageSeeAccount);
		// The list is built here and again in onWindowFocusChanged once the window has focus.
		isAccountListInit = false;//重新加载一次布局,要再次初始化帐号列表
		initWebViewCommon();
	}
	
	/**
	 * Sets up the phone registration screen; the code field is bound here, which switches on the
	 * code check in OnClickRegisterBtn.
	 */
	final void initTelRegister(){
		textv_kefuqq = (TextView)findViewById(Util.getIdByName(mActivity,"id","sy_kefu_qq"));
	   	textv_kefutel = (TextView)findViewById(Util.getIdByName(mActivity,"id","sy_kefu_tel"));
	   	if(!Util.getSPString(mActivity,"kefu_QQ").equals(""))
	   		textv_kefuqq.setText(Util.getSPString(mActivity,"kefu_QQ"));
	   	if(!Util.getSPString(mActivity,"kefu_tel").equals(""))
	   		textv_kefutel.setText(Util.getSPString(mActivity,"kefu_tel"));
	   	
		edit_code_check = (EditText)findViewById(Util.getIdByName(mActivity,"id","sy_check_edit_sms"));
		edit_username = (EditText)findViewById(Util.getIdByName(mActivity,"id","sy_login_edit_username"));
		edit_password = (EditText)findViewById(Util.getIdByName(mActivity,"id","sy_login_edit_password"));
		register_change = (ImageView)findViewById(Util.getIdByName(mActivity,"id","sy_title_check"));
		register_change.setImageResource(Util.getIdByName(mActivity,"drawable","regist_tel_btn"));
		register_change.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isRegisterCom = true;
				UserCenter.tempRegisterName ="";
				CommunicateServer.getRegisterName();
				setContentView(Util.getIdByName(mActivity,"layout","sy_register"));
				initComRegister();
			}
		});
			// Each time the phone screen opens it starts with no code sent, so the checkbox can
			// request one.
			isSendCode=false;
			register_SendCode = (CheckBox)findViewById(Util.getIdByName(mActivity,"id","choose_getCode"));
			
			// The checkbox is used as a one-way "send code" trigger: once isSendCode is true, any
			// attempt to uncheck it is reverted.
			register_SendCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Calling setChecked with the state the box already has fires no callback, so the
				// forced re-checks here do not recurse. Reverting to false re-enters with
				// isChecked false and, while isSendCode is false, does nothing.
				if(isChecked)
				{
					if(!isSendCode)
					{
						username=edit_username.getText().toString();
						if( !username.equals("") && username != null)
						{
							register_SendCode.setChecked(true);
							Util.showActivityIndicator(mActivity,"正在请求发送短信验证码,请稍候...");
						    // The phone number is taken from the username field.
						    CommunicateServer.getRegisterCheck(username);
						}else{
							Util.toastMakeText(mActivity,"请输入正确的手机号！",Toast.LENGTH_SHORT,1);
							register_SendCode.setChecked(false);
							
						}
					}else{
						register_SendCode.setChecked(true);
					}
				}else{
					if(isSendCode)
						register_SendCode.setChecked(true);
				}
				
			}
		});
		
		register_check = (ImageView)findViewById(Util.getIdByName(mActivity,"id","choose_xieyi"));
		Util.setSPString(mActivity,"choose_xieyi", "1");
		isregister_check = true;
		register_check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isregister_check = !isregister_check;
				if(isregister_check){
					register_check.setImageResource(Util.getIdByName(mActivity,"drawable","choose_yes_img"));
					Util.setSPString(mActivity,"choose_xieyi", "1");
				}else{
					register_check.setImageResource(Util.getIdByName(mActivity,"drawable","choose_no_img"));
					Util.setSPString(mActivity,"choose_xieyi", "0");
				}
			}
		});
		
		initWebViewCommon();
	}
	
	/**
	 * 跳到web显示
	 * @param index
	 */
	public void jumpWeb(int index){
		// Starts the activity from DWNetPlatform.sActivity, not from this one; CLEAR_TOP removes
		// any activities above an existing TileWebColumnActivity in that task.
		Intent intent = new Intent(DWNetPlatform.sActivity,TileWebColumnActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index",index);
		DWNetPlatform.sActivity.startActivity(intent);
	}
	
	public void OnClickFindPWBtn(View v){
		// Index -1 opens the password-recovery page.
		jumpWeb(-1);
		
	}
	
	public void OnClickSeeAgreement(View v)
	{
		// Index -2 opens the agreement page.
		jumpWeb(-2);
	}

	//初始化看公告难字的WebView，并设置
	public void initWebViewCommon(){
		webViewCommon = null;
		WebView webViewnotice = (WebView)findViewById(Util.getIdByName(mActivity,"id","webViewnotice"));
		webViewnotice.setBackgroundColor(0xFFF0EFEF);
		// The page is told "vertical" in portrait and "cross" otherwise; the value is appended as
		// an extra query parameter to server URL 23.
		String or = "cross";
		if(Util.isScreenOriatationPortrait(DWNetPlatform.sActivity))
			or = "vertical";
		webViewCommon = new WebViewCommon(mActivity, null, WebViewCommon.WEBTYPE_LOGIN_REGIST);
		webViewCommon.setWebView(webViewnotice);
		webViewCommon.showWebView(HttpCom.getInstance().getCurUrl(23)+"&screen="+or,0);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {    
        super.onCreate(savedInstanceState);
        mActivity = this;
        // requestWindowFeature has to run before any setContentView call below, or Android rejects
        // it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty "FIRESTLOGIN" preference sets state 0 and opens a registration screen; any
        // stored value opens the login screen.
        String curAcc = Util.getSPString(this,"FIRESTLOGIN");   
        if(curAcc.equals(""))
            XConfig.CUR_SDKState = 0;
        else
            XConfig.CUR_SDKState = XConfig.STATE_LOGIN;
        if(XConfig.CUR_SDKState == XConfig.STATE_LOGIN)
        {
            setContentView(Util.getIdByName(mActivity,"layout","sy_login"));
            initLogin();
        }        
        else
        {
        	if(isRegisterCom)
        	{
        		UserCenter.tempRegisterName="";
        		setContentView(Util.getIdByName(mActivity,"layout","sy_register"));
        			initComRegister();
        			// On the plain-account path the name request is sent after the screen is
        			// built, whereas OnClickLoginRegisterBtn sends it before.
        			CommunicateServer.getRegisterName();
        	}else{
        		UserCenter.tempRegisterName="";
        		setContentView(Util.getIdByName(mActivity,"layout","sy_register_tel"));
        		initTelRegister();
        	} 	
        }        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the Activity's own back-key handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity are never reported as consumed.
		return false;

	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{  
		super.onWindowFocusChanged(hasFocus);
		// The body sets the flag, so it runs at most once per login layout load, and never while a
		// registration screen is showing.
		while(!isAccountListInit && XConfig.CUR_SDKState==XConfig.STATE_LOGIN)
		{		
			editTextListC.initEditTextListC(mActivity,parent,edit_username,edit_password,imageSeeAccount);
			isAccountListInit = true;
		}
	}
	
}
