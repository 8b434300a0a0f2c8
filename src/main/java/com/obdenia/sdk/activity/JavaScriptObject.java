/*
 * Bridges JavaScript in a web page to the SDK: each @JavascriptInterface method posts its work to
 * the activity's UI thread. closePage can show a toast and then sends message 9 through RunThread.
 * openNotice opens the notice page in TileWebColumnActivity, using the platform's stored activity
 * rather than the one given here.
 */
package com.obdenia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.http.RunThread;
import com.obdenia.sdk.util.Util;

public class JavaScriptObject 
{
	
	Activity sActivity = null;
	public JavaScriptObject(Activity activity) 
	{
		this.sActivity = activity;
	}
	
	/*
     * 显示提示，并可关闭页面
     */
    @JavascriptInterface
    public void closePage(final String promptStr, final boolean isAutoClose)
    {
        // WebView runs bridge calls on its own background thread, so UI work such as the toast is
        // moved onto the UI thread.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() 
            {
                // Only prompts longer than one character are shown, so an empty or one-character
                // string just skips the toast.
                if(promptStr.length()>1) 
                {
                    Util.toastMakeText(sActivity, promptStr, Toast.LENGTH_LONG, 1);
                }
                if(isAutoClose)
                {
                    Message msg = new Message();
                    //发送消息，给handler处理！
                    RunThread.getInstance().sendMessage(9, msg);
                }
            }
        });
    }
    
    @JavascriptInterface
    public void go2AliPay(final String aliPayJson)
    {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() 
            {
                new Thread()
                {
                    public void run()
                    {
                    }
                }.start();   
            }
        });
    }
    
    @JavascriptInterface
    public void openNotice(final String url)
    {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() 
            {
                new Thread()
                {
                    public void run()
                    {
                    	Intent intent = new Intent(DWNetPlatform.sActivity, TileWebColumnActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Index -3 and the notic_url extra are what this intent gives
                        // TileWebColumnActivity to choose the notice page.
                        intent.putExtra("index", -3);
                        intent.putExtra("notic_url", url);//公告页面地址
                        DWNetPlatform.sActivity.startActivity(intent);
                    }
                }.start();
            }
        });
    }
}
