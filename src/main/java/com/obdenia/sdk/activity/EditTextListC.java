/*
 * Shows a drop-down list of saved accounts under the username field and fills the username and
 * password when one is picked. initEditTextListC stores the views and builds the popup once, so it
 * must run before popupWindowShowing or dismiss. The adapter and handleMessage share the datas
 * list. The adapter reports picks and deletions as Handler messages, which handleMessage applies
 * to the fields, the list and the popup.
 */
package com.obdenia.sdk.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obdenia.sdk.util.OptionsAdapter;
import com.obdenia.sdk.util.Util;
import com.obdenia.usercenter.UserCenter;

import java.util.ArrayList;

public class EditTextListC implements Handler.Callback
{
	private Activity mActivity;
	private RelativeLayout parent;
	private EditText et;
	private EditText pwedit;
	private int pwidth;
	private PopupWindow selectPopupWindow = null;
	private OptionsAdapter optionsAdapter = null;
	private ArrayList datas = new ArrayList();
	private ListView listView = null;
	private ImageView image;
	private Handler handler;

	
	/**
	 * 設置下拉框 要显示的list中的数据
	 */
	final void initDatas()
	{
		// Clearing first lets repeated calls rebuild the list from UserCenter.userAccounts without
		// duplicates; empty slots are skipped.
		datas.clear();
		
		for(int i = 0; i < UserCenter.userAccounts.length; i++)
		{
			if(!UserCenter.userAccounts[i].equals(""))
			{
				datas.add(UserCenter.userAccounts[i]);
			}
		}

	}

	/**
	 * 设置 用户名输入框点击箭头后弹出的下拉列表框
	 */
	private void initPopupWindow()
	{
		initDatas();
		View view = mActivity.getLayoutInflater().inflate(Util.getIdByName(mActivity, "layout", "options"), null);
		listView = (ListView) view.findViewById(Util.getIdByName(mActivity, "id", "list"));
		optionsAdapter = new OptionsAdapter(mActivity, handler, datas);
		listView.setAdapter(optionsAdapter);
		// Width comes from pwidth so the list matches the parent row, and focusable true lets taps
		// outside close it.
		selectPopupWindow = new PopupWindow(view, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		
	}
	/**
	 * 初始化控件
	 */
	private void initWidget()
	{
		handler =new Handler(this) ;
		// getWidth is 0 when the layout has not been measured yet, so a width seen on an earlier
		// call is kept in LoginActivity.oldParentWidth and reused then.
		pwidth = parent.getWidth();
		if(pwidth > 0)
			LoginActivity.oldParentWidth = pwidth;
		if(pwidth == 0)
			pwidth = LoginActivity.oldParentWidth;
		image.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				initDatas();
				popupWindowShowing();
			}
		});
		initPopupWindow();
	}

	public EditTextListC() {
	
	}
/*
* 隐藏控件
*/
	public void dismiss(){
		selectPopupWindow.dismiss();
	}
	/**
	 * 消息处理
	 */
	public boolean handleMessage(Message msg)
	{
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 1:
			// For example, selIndex 0 puts the first saved account into et and the password
			// UserCenter.getpw returns for it into pwedit.
			int index= bundle.getInt("selIndex"); 
			et.setText((CharSequence) datas.get(index));
			pwedit.setText(UserCenter.getpw((String) datas.get(index)));
			dismiss();
			break;
		case 2:
			int delIndex = bundle.getInt("delIndex");
			// Removal shifts later indices down by one, so the adapter is refreshed at once to
			// keep its positions matching datas.
			datas.remove(delIndex);
			optionsAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return false;
	}

	
	/**
	 * 初始化 下拉列表
	 * @param activity
	 * @param parent
	 * @param et
	 * @param pwedit
	 * @param image
	 */
	public void initEditTextListC(Activity activity, RelativeLayout parent,
			EditText et, EditText pwedit, ImageView image) {
		this.mActivity = activity;
		this.parent = parent;
		this.et = et;
		this.pwedit = pwedit;
		this.image = image;
		initWidget();
	}

	/**
	 * 显示下拉列表
	 */
	public void popupWindowShowing()
	{
		// The y offset of -3 pulls the list up slightly over the parent's bottom edge.
		selectPopupWindow.showAsDropDown(parent, 0,-3);
	}

	

}
