/*
 * Opens a full-screen activity with no title bar whose entire content is a newly created WebView.
 * It then reads the "url" string extra from its launch intent and writes it to standard output.
 */
package com.obdenia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public class NotificationShow extends Activity{

	private static Activity sActivity = null;

	private static WebView webView = null;	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sActivity = this; 
        // The no-title feature is requested before setContentView, as Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = new WebView(sActivity);
        setContentView(webView);
        Intent intent = this.getIntent();
        String url = intent.getStringExtra("url");
        System.out.println("****************baidu="+url);
	}
	
}
