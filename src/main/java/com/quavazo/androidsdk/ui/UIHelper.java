/*
 * Builds cashier screens in code as vertical LinearLayouts: a title bar on top, optional info
 * text, then the screen's content. Buttons only send fixed message codes to the given handler, so
 * the handler's owner decides what 13, 21, 22 and 28 do. title and backButton are static fields
 * that point to the bar built last.
 */
package com.quavazo.androidsdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavazo.androidsdk.data.OrderInfo;
import com.quavazo.androidsdk.data.PayItem;

import java.util.LinkedList;

/**
 * 收银台各界面（消息：13 关闭，21 购买记录，22 收银台，28 选择支付方式 card_id）
 */
public class UIHelper {
	private static TextView title;
	private static View backButton;

	/** 标题栏：返回（回到收银台）与标题 */
	public static View createNavigateBar(Context context, Handler handler, boolean back) {
		LinearLayout bar = new LinearLayout(context);
		// The back button sends 22, which the handler treats as going back to the cashier.
		backButton = button(context, bar, "返回", handler, 22);
		// INVISIBLE, not GONE, so the title keeps the same position whether or not back is shown.
		backButton.setVisibility(back ? View.VISIBLE : View.INVISIBLE);
		title = new TextView(context);
		bar.addView(title);
		return bar;
	}

	/** 收银台标题栏：关闭、标题、购买记录 */
	public static View createCusBar(Context context, Handler handler, int type) {
		LinearLayout bar = new LinearLayout(context);
		// The close button sends 13. It is also stored as backButton, so getBackButton returns it
		// while this bar is the latest one.
		backButton = button(context, bar, "关闭", handler, 13);
		title = new TextView(context);
		bar.addView(title);
		// The purchase-records button sends 21 and is not kept in a field.
		button(context, bar, "购买记录", handler, 21);
		return bar;
	}

	public static TextView getTitle() {
		return title;
	}

	public static View getBackButton() {
		return backButton;
	}

	/** 收银台：订单信息与支付方式（1 微信支付，2 网页收银台） */
	public static View createPayCenterView(Context context, Handler handler, View bar, int type, OrderInfo orderInfo) {
		LinearLayout view = page(context, bar, orderText(orderInfo));
		// The array index decides the card ID: index 0 sends card_id "1" and index 1 sends "2".
		String[] cards = { "微信支付", "网页收银台" };
		for (int i = 0; i < cards.length; i++) {
			// Each pass makes its own final copy, so each listener captures its own card ID.
			final int cardId = i + 1;
			final Handler h = handler;
			Button card = new Button(context);
			card.setText(cards[i]);
			card.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// obtainMessage ties the message to h, so sendToTarget delivers it to that
					// handler.
					Message msg = h.obtainMessage(28);
					Bundle data = new Bundle();
					data.putString("card_id", String.valueOf(cardId));
					msg.setData(data);
					msg.sendToTarget();
				}
			});
			view.addView(card);
		}
		return view;
	}

	/** 支付结果：1 成功，2 失败/提交 */
	public static View createPayResultView(Context context, Handler handler, View bar, int result, String text,
			OrderInfo orderInfo) {
		// Only result 1 shows the fixed success text; any other value shows text. The order
		// details follow on the next line.
		LinearLayout view = page(context, bar, (result == 1 ? "购买成功" : text) + "\n" + orderText(orderInfo));
		// The Done button sends 13, the same code as Close.
		button(context, view, "完成", handler, 13);
		return view;
	}

	/** 网页收银台 */
	public static View createMainFrameView(Context context, Handler handler, View bar, WebView webView, String url) {
		LinearLayout view = page(context, bar, null);
		// Height 0 with weight 1 makes the web view fill the space left under the bar.
		view.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// Loading starts as soon as the view is built, before it is attached to a window.
		webView.loadUrl(url);
		return view;
	}

	/** 购买记录 */
	public static View createMainPayListView(Context context, Handler handler, View bar, LinkedList<PayItem> list) {
		// An empty list shows the hint text, and the empty ListView is still added below it.
		LinearLayout view = page(context, bar, list.isEmpty() ? "暂无购买记录" : null);
		ListView listView = new ListView(context);
		// Each row shows PayItem.toString.
		listView.setAdapter(new ArrayAdapter<PayItem>(context, android.R.layout.simple_list_item_1, list));
		view.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return view;
	}

	private static LinearLayout page(Context context, View bar, String text) {
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		// A View can have only one parent, so each bar can go into only one page. Adding it to a
		// second page throws IllegalStateException.
		view.addView(bar);
		// A null text adds no info line.
		if (text != null) {
			TextView info = new TextView(context);
			info.setText(text);
			view.addView(info);
		}
		return view;
	}

	private static String orderText(OrderInfo orderInfo) {
		// A null order gives "". For example, item "Gem", fee "6" and ID "A1" give "Gem  6元" on
		// one line and "订单号：A1" on the next.
		return orderInfo == null ? "" : orderInfo.getItemName() + "  " + orderInfo.getReqFee() + "元\n订单号：" + orderInfo.getOrderId();
	}

	private static Button button(Context context, LinearLayout parent, String text, final Handler handler, final int what) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends an empty message with the fixed code; the handler decides what that code
				// does.
				handler.sendEmptyMessage(what);
			}
		});
		parent.addView(button);
		return button;
	}
}
