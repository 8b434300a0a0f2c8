/*
 * Shows platform web pages full screen in one of two layouts chosen from the "index" extra: a
 * negative index opens a single page, while 0 to 3 open a four-tab layout whose tabs each load a
 * different page. All page loading, title and back-button handling goes through a WebViewCommon
 * built on the layout's WebView. The activity, its WebViewCommon and its back image are kept in
 * static fields, so the static methods act on the most recently created instance. closeBack and
 * isShowBackBtn use those fields without a null check, so onCreate must have run first. Tab badges
 * come from the counts held in MessageDandle and are hidden once their tab is chosen.
 */
package com.obdenia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenia.sdk.DWNetPlatform;
import com.obdenia.sdk.floatmanage.FloatViewMangaer;
import com.obdenia.sdk.http.HttpCom;
import com.obdenia.sdk.service.UpdataService;
import com.obdenia.sdk.util.Util;
import com.obdenia.usercenter.MessageDandle;
import com.readystatesoftware.viewbadger.BadgeView;

/**
 * 
 * web活动界面
 * 
 */
public class TileWebColumnActivity extends Activity {
	/**
	 * Static so the static methods below reach the most recently created instance; it is set in
	 * onCreate before any layout is built.
	 */
	private static Activity mActivity = null;
	private static Handler handler = null;
	private static WebViewCommon webViewCommon = null;
	private static ImageView imgBack = null;
	/**
	 * One slot per tab, in the order account, gifts, game center, news; isCheckBox marks which
	 * slot is selected.
	 */
	private ImageView[] checkBox = new ImageView[4];
	private boolean[] isCheckBox = new boolean[4];
	/**
	 * Drawable names indexed like checkBox. The True arrays hold selected images and the False
	 * arrays unselected ones, and the Land arrays are used whenever the screen is not portrait.
	 */
	private String[] checkBoxTrueName = {"account_img3","gifts_img2","gamecenter_img2","news_img1"};
	private String[] checkBoxFalseName = {"account_img1","gifts_img1","gamecenter_img1","news_img"};
	private String[] checkBoxLandTrueName = {"account_port_img3","gifts_port_img2","gamecenter_port_img2","news_port_img1"};
	private String[] checkBoxLandFalseName = {"account_port_img1","gifts_port_img1","gamecenter_port_img1","news_port_img"};
	/**
	 * Value of the "index" extra: -1, -2 and -3 pick a single page, and 0 to 3 pick the starting
	 * tab.
	 */
	private int intentIndex = 0;
	private TextView sy_title_tv = null;
	private String notic_url = "";
	/**
	 * When set, changeCheckBox restores changePre_CheckBox and changeCheckWeb loads changePre_url
	 * instead of the tab's default page.
	 */
	private boolean isHaveChangeScreen = false;
	private String changePre_url = "";
	private int changePre_CheckBox = 0;
	private BadgeView badgeAccount = null;
	private BadgeView badgeGifts = null;
	private BadgeView badgeGame = null;
	private BadgeView badgeNew = null;
	
	/**
	 * Marks one tab selected and the rest unselected, giving each image the drawable that matches
	 * its state and the current orientation. It then hides the chosen tab's badge and loads its
	 * page. An index outside 0 to 3, such as 5, leaves every tab unselected and loads nothing.
	 */
	final void changeCheckBox(int index) {
		if(isHaveChangeScreen){
			index = changePre_CheckBox;
		}
		for(int i = 0; i < checkBox.length; i++){
			if(i == index){
				isCheckBox[i] = true;
				if(Util.isScreenOriatationPortrait(mActivity)){
					checkBox[i].setImageResource(Util.getIdByName(mActivity, "drawable", checkBoxTrueName[i]));
				}else {
					checkBox[i].setImageResource(Util.getIdByName(mActivity, "drawable", checkBoxLandTrueName[i]));
				}
				hideMenu(i);
				changeCheckWeb(i);
			}else {
				isCheckBox[i] = false;
				if(Util.isScreenOriatationPortrait(mActivity)){
					checkBox[i].setImageResource(Util.getIdByName(mActivity, "drawable", checkBoxFalseName[i]));
				}else {
					checkBox[i].setImageResource(Util.getIdByName(mActivity, "drawable", checkBoxLandFalseName[i]));
				}
			}
		}
	}
	
	/**
	 * Loads url in the current instance with urlType 0, and does nothing before any layout has
	 * been built.
	 */
	public static void changeWeb(final String url) {
		if(webViewCommon != null){
			webViewCommon.showWebView(url, 0);
		}
	}
	
	/**
	 * Same steps as OnClickClose but callable without a View.
	 */
	public static void closeBack(){
		FloatViewMangaer.flashFloat();
		webViewCommon.OnClickClose();
		mActivity.finish();
	}
	
	private void hideMenu(int index){
		if(index == 0)
			hideMenuAccount();
		else if(index == 1)
			hideMenuGifts();
		else if(index == 2)
			hideMenuGame();
		else if(index == 3)
			hideMenuNew();
	}
	
	private void hideMenuAccount() {
		if(badgeAccount != null)
			badgeAccount.hide();
	}
	
	private void hideMenuGame() {
		if(badgeGame != null)
			badgeGame.hide();
	}
	
	private void hideMenuGifts() {
		if(badgeGifts != null)
			badgeGifts.hide();
	}
	
	private void hideMenuNew() {
		if(badgeNew != null)
			badgeNew.hide();
	}
	
	/**
	 * Must run after setContentView, because the tab views are looked up by resource name. Each
	 * listener captures its own copy of the index, so every tab reports its own position. Badges
	 * are created before the first selection, so the starting tab's badge is hidden right away.
	 */
	private void initCheckBox() {
		checkBox[0] = (ImageView)findViewById(Util.getIdByName(mActivity, "id", "choose_center_accounts"));
		checkBox[1] = (ImageView)findViewById(Util.getIdByName(mActivity, "id", "choose_center_gists"));
		checkBox[2] = (ImageView)findViewById(Util.getIdByName(mActivity, "id", "choose_center_games"));
		checkBox[3] = (ImageView)findViewById(Util.getIdByName(mActivity, "id", "choose_center_new"));
		for(int i = 0; i < checkBox.length; i++){
			final int index = i;
			checkBox[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					changeCheckBox(index);
				}
			});
		}
		
		setMenuAccount(MessageDandle.accountMesage);
		setMenuGifts(MessageDandle.giftMesage);
		setMenuGame(MessageDandle.gameMesage);
		setMenuNews(MessageDandle.msgMesage);
		
		changeCheckBox(intentIndex);
	}
	
	/**
	 * Single-page layout for negative indexes. The screen parameter is "vertical" or "cross",
	 * taken from the orientation of DWNetPlatform.sActivity. -1 passes urlType 11, so the title
	 * shows fixed password-recovery text, and -3 passes 21, so the page title is shown larger. Any
	 * other negative value, such as -4, loads nothing.
	 */
	private void initTileWeb() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Util.getIdByName(mActivity, "layout", "sy_tile_web"));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WebView webView = (WebView) findViewById(Util.getIdByName(mActivity, "id", "webView1"));
		sy_title_tv = (TextView) findViewById(Util.getIdByName(mActivity, "id", "sy_title_tv"));
		imgBack = (ImageView) findViewById(Util.getIdByName(mActivity, "id", "sy_back"));
		webViewCommon = new WebViewCommon(mActivity, sy_title_tv, WebViewCommon.WEBTYPE_TILE_WEB_COMMON);
		webViewCommon.setWebView(webView);
		String option = "vertical";
		if(Util.isScreenOriatationPortrait(DWNetPlatform.sActivity)){
			option = "vertical";
		}else{
			option = "cross";
		}
		if (intentIndex == -1) {
			webViewCommon.showWebView(HttpCom.getInstance().getCurUrl(6)+"screen="+option, 11);
		} 
		else if (intentIndex == -2) {
			webViewCommon.showWebView(HttpCom.getInstance().getCurUrl(22)+"&screen="+option, 0);
		}
		else if (intentIndex == -3){
			webViewCommon.showWebView(notic_url, 21);
		}
	}
	
	/**
	 * Tab layout for index 0 and up. The setup matches initTileWeb, but the first page comes from
	 * the tab that initCheckBox selects.
	 */
	private void initTileWebColumn() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Util.getIdByName(mActivity, "layout", "sy_tile_web_column"));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WebView webView = (WebView) findViewById(Util.getIdByName(mActivity, "id", "webView1"));
		sy_title_tv = (TextView) findViewById(Util.getIdByName(mActivity, "id", "sy_title_tv"));
		imgBack = (ImageView) findViewById(Util.getIdByName(mActivity, "id", "sy_back"));
		webViewCommon = new WebViewCommon(mActivity, sy_title_tv, WebViewCommon.WEBTYPE_TILE_WEB_COMMON);
		webViewCommon.setWebView(webView);
		initCheckBox();
	}
	
	/**
	 * Shows or removes the back image; a layout must already be built, because imgBack is read
	 * without a null check.
	 */
	public static void isShowBackBtn(boolean isShow) {
		if(isShow){
			imgBack.setVisibility(View.VISIBLE);
		}else {
			imgBack.setVisibility(View.GONE);
		}
	} 
	
	/**
	 * Starts UpdataService with the download URL under "apkurl". It uses this activity as the
	 * context when one exists and DWNetPlatform.sActivity otherwise.
	 */
	public static void jumpUPdataService(String downurl) {
		if(mActivity == null){
			Intent intent = new Intent(DWNetPlatform.sActivity, UpdataService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("apkurl", downurl);
			DWNetPlatform.sActivity.startService(intent);
		}else{
			Intent intent = new Intent(mActivity, UpdataService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("apkurl", downurl);
			mActivity.startService(intent);
		}
	}
	
	/**
	 * A badge is made only for a positive count, so a zero count leaves badgeAccount null and
	 * hideMenuAccount skips it; the other three setters work the same way.
	 */
	private void setMenuAccount(int num) {
		if(checkBox[0] != null && num > 0){
			badgeAccount = new BadgeView(mActivity, checkBox[0]);
			badgeAccount.setText(num+"");
			badgeAccount.setBadgeMargin(0, 0);
			badgeAccount.show();
		}
	}

	private void setMenuGame(int num) {
		if(checkBox[2] != null && num > 0){
			badgeGame = new BadgeView(mActivity, checkBox[2]);
			badgeGame.setText(num+"");
			badgeGame.setBadgeMargin(0, 0);
			badgeGame.show();
		}
	}

	private void setMenuGifts(int num) {
		if(checkBox[1] != null && num > 0){
			badgeGifts = new BadgeView(mActivity, checkBox[1]);
			badgeGifts.setText(num+"");
			badgeGifts.setBadgeMargin(0, 0);
			badgeGifts.show();
		}
	}

	private void setMenuNews(int num) {
		if(checkBox[3] != null && num > 0){
			badgeNew = new BadgeView(mActivity, checkBox[3]);
			badgeNew.setText(num+"");
			badgeNew.setBadgeMargin(0, 0);
			badgeNew.show();
		}
	}
	
	/**
	 * Takes a View so it matches the signature of a layout onClick handler; the WebViewCommon goes
	 * back only when its back state allows it.
	 */
	public void OnClickBackBtn(View view) {
		webViewCommon.OnClickBackBtn();
	}

	/**
	 * Refreshes the floating view, destroys and detaches the WebView, then finishes the activity.
	 */
	public void OnClickClose(View view) {
		FloatViewMangaer.flashFloat();
		webViewCommon.OnClickClose();
		mActivity.finish();
	}
	
	/**
	 * Maps tabs 0 to 3 to the enterChangeWeb pages "index", "gift", "game" and "message". The
	 * message tab passes urlType 10, so WebViewCommon shows a fixed message-center title instead
	 * of the page title.
	 */
	public void changeCheckWeb(int index){
		if(index == 0){
			if(isHaveChangeScreen){
				webViewCommon.showWebView(changePre_url, 0);
			}else {
				webViewCommon.showWebView(HttpCom.enterChangeWeb("index"), 0);
			}
		}else if(index == 1){
			if(isHaveChangeScreen){
				webViewCommon.showWebView(changePre_url, 0);
			}else {
				webViewCommon.showWebView(HttpCom.enterChangeWeb("gift"), 0);
			}
		}else if(index == 2){
			if(isHaveChangeScreen){
				webViewCommon.showWebView(changePre_url, 0);
			}else {
				webViewCommon.showWebView(HttpCom.enterChangeWeb("game"), 0);
			}
		}else if(index == 3){
			if(isHaveChangeScreen){
				webViewCommon.showWebView(changePre_url, 10);
			}else {
				webViewCommon.showWebView(HttpCom.enterChangeWeb("message"), 10);
			}
		}
	}
	
	/**
	 * Only the base handling runs here, so tab images keep their old orientation drawables until
	 * the next tab is selected.
	 */
	public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);
        //监听横竖屏切换 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before either init method, because the Util lookups and the static methods use
		// it.
		mActivity = this;
		Intent intent = getIntent();
		// A missing extra gives 0, the first tab; -3 also reads notic_url, the page that
		// initTileWeb shows.
		intentIndex = intent.getIntExtra("index", 0); 
		if(intentIndex == -3){
			notic_url = intent.getStringExtra("notic_url");
		}
		if(intentIndex < 0)
			initTileWeb();
		else
			initTileWebColumn();
	}
}
