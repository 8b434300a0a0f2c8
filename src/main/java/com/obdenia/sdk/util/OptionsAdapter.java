/*
 * List adapter for a dropdown. Each row is built in code from a text label and a delete icon. A
 * tap on the label sends the handler message what 1 with the row position under selIndex. A tap on
 * the icon sends what 2 with the position under delIndex. Recycled rows are reused through a
 * holder kept in the row's tag.
 */
package com.obdenia.sdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉框的行：文字(item_text)点选发 what=1 "selIndex"，删除图(delImage)发 what=2 "delIndex"
 */
public class OptionsAdapter extends BaseAdapter {
	private final Activity activity;
	private final Handler handler;
	/**
	 * A raw list; each element is shown with String.valueOf, so a null element shows as "null".
	 */
	private final ArrayList list;

	public OptionsAdapter(Activity activity, Handler handler, ArrayList list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the item ID, so IDs change whenever items are removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		RowViewHolder holder;
		// A row is built only when there is no recycled view to reuse.
		if (convertView == null) {
			LinearLayout row = new LinearLayout(activity);
			holder = new RowViewHolder();
			holder.label = new TextView(activity);
			// IDs are looked up by resource name. If no such resource exists, getIdentifier
			// returns 0.
			holder.label.setId(Util.getIdByName(activity, "id", "item_text"));
			holder.label.setPadding(16, 16, 16, 16);
			// Width 0 with weight 1 lets the label take all the space the icon leaves.
			row.addView(holder.label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.icon = new ImageView(activity);
			holder.icon.setId(Util.getIdByName(activity, "id", "delImage"));
			holder.icon.setImageResource(android.R.drawable.ic_delete);
			row.addView(holder.icon);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (RowViewHolder) convertView.getTag();
		}
		holder.label.setText(String.valueOf(list.get(position)));
		// Listeners are replaced on every bind, so a recycled row reports its current position and
		// not the one it was first built for.
		holder.label.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(1, "selIndex", position);
			}
		});
		holder.icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(2, "delIndex", position);
			}
		});
		return convertView;
	}

	/**
	 * Builds a fresh Message with one int in its bundle and sends it to the handler given in the
	 * constructor.
	 */
	private void send(int what, String key, int index) {
		Message msg = new Message();
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putInt(key, index);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
