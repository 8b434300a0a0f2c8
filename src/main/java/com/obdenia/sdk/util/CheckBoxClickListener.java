/*
 * Click handler for an image checkbox that flips its state, swaps the image and saves the new
 * state in preferences.
 */
package com.obdenia.sdk.util;

import android.app.Activity;
import android.view.View;

/**
 * 图片复选框的点击：切换选中图片，把选中状态存到本地（选中为infoValue，未选为"0"）
 */
final class CheckBoxClickListener implements View.OnClickListener {
	private final CheckBoxImage checkBox;
	private final Activity activity;
	private final String infoName;
	private final String infoValue;

	CheckBoxClickListener(CheckBoxImage checkBox, Activity activity, String infoName, String infoValue) {
		this.checkBox = checkBox;
		this.activity = activity;
		this.infoName = infoName;
		this.infoValue = infoValue;
	}

	@Override
	public final void onClick(View v) {
		// The state is flipped first so the image and the saved value both follow the new state.
		checkBox.isChecked = !checkBox.isChecked;
		checkBox.imageView.setImageResource(Util.getIdByName(activity, "drawable",
				checkBox.isChecked ? "choose_yes_img" : "choose_no_img"));
		// With infoValue "1", checking saves "1" under infoName and unchecking saves "0".
		Util.setSPString(activity, infoName, checkBox.isChecked ? infoValue : "0");
	}
}
