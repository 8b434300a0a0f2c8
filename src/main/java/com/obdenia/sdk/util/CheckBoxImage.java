/*
 * Pairs an ImageView with a checked flag. Clicks on the view are routed to a CheckBoxClickListener
 * built with this object, the activity and the given info name and value.
 */
package com.obdenia.sdk.util;

import android.app.Activity;
import android.widget.ImageView;

public class CheckBoxImage {
public boolean isChecked = false;

ImageView imageView = null;

public CheckBoxImage(Activity activity, boolean isChecked, ImageView imageView, String InfoName,String InfoValue) {
	this.isChecked = isChecked;
	this.imageView = imageView;
	this.imageView.setOnClickListener(new CheckBoxClickListener(this, activity, InfoName,InfoValue));
}


	

}
