/*
 * A text field with a drop-down of fixed city names, shown in a PopupWindow as wide as the parent
 * layout and opened under it. The widgets are built on the first window focus, when parent's width
 * is measured, and the popup is sized from that width. The Handler and the shared list go to
 * OptionsAdapter, and handleMessage acts on codes 1 and 2, filling the text with the chosen entry
 * or deleting it.
 */
package com.obdenia.sdk.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdenia.sdk.util.OptionsAdapter;
import com.obdenia.zxqiyuan.R;

import java.util.ArrayList;

public class SelectActivity extends Activity implements Handler.Callback{
	private PopupWindow selectPopupWindow = null;
	OptionsAdapter optionsAdapter = null;
	/**
	 * The same list object the adapter holds, so changing it and calling notifyDataSetChanged
	 * updates the rows.
	 */
	private ArrayList datas = new ArrayList();
	private Handler handler;
	private EditText et;
	private Button button;
	private ImageView image;
	private LinearLayout parent;
	private ListView listView = null;
	private int pwidth;
	/**
	 * Clears before adding, so the reset button brings back exactly seven entries instead of
	 * adding duplicates.
	 */
	final void initDatas(){
		datas.clear();
		datas.add("北京");
		datas.add("上海");
		datas.add("广州");
		datas.add("深圳");
		datas.add("重庆");
		datas.add("青岛");
		datas.add("石家庄");

	} 
	/**
	 * Needs handler and pwidth set first, which initWidget does before calling this.
	 */
	private void initPopupWindow() {
		
		initDatas();

		// PopupWindow浮动下拉框布局
		View loginwindow = this.getLayoutInflater().inflate(
				R.layout.option_item, null);
		listView = (ListView) loginwindow.findViewById(R.id.option_list);

		// 设置适配器
		optionsAdapter = new OptionsAdapter(this, handler, datas);
		listView.setAdapter(optionsAdapter);

		// 创建PopupWindow对象
		selectPopupWindow = new PopupWindow(loginwindow, pwidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 设置点击窗口外边窗口消失
		selectPopupWindow.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

	}
	private void initWidget(){
		handler = new Handler( this);
		parent = (LinearLayout) findViewById(R.id.parent);
		et = (EditText)findViewById(R.id.et);
		image = (ImageView)findViewById(R.id.image);
		// Read after first focus because before layout the width is 0, and the popup would get
		// that width.
		pwidth = parent.getWidth();
        image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores taps until the widgets and popup exist.
				if(isWidgetInit)
				  popupWindowShowing();
			}
		});
        initPopupWindow();
		button = (Button)findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initDatas();
				optionsAdapter.notifyDataSetChanged();
			}
		});
	}
	public void dismiss() {
		this.selectPopupWindow.dismiss();

	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options);
    }
	boolean isWidgetInit = false;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs exactly once, since the flag is set inside the loop body.
		while(!isWidgetInit){
			initWidget();
			isWidgetInit = true;
		}
	}
	
	public void popupWindowShowing() {

		// 将selectPopupWindow作为parent的下拉框显示，并指定selectPopupWindow在Y方向上向上偏移3pix
		selectPopupWindow.showAsDropDown(parent, 0, -3);

	}
	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 1:
			int selIndex = bundle.getInt("selIndex");
			et.setText((CharSequence)datas.get(selIndex));
			dismiss();
			break;
		case 2:
			int delIndex = bundle.getInt("delIndex");
			// delIndex is a primitive int, so remove(int) deletes by position rather than by
			// value.
			datas.remove(delIndex);
			optionsAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return false;
	}
}
