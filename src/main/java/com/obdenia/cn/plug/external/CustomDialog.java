package com.obdenia.cn.plug.external;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdenia.cn.sdk.util.Util;

/**
 * Dialog whose style, layout and view ids are looked up by name at runtime, so the style "Dialog",
 * the layout "dw_dialog_normal_layout" and the ids title, message, content, positiveButton and
 * negativeButton must exist in the host app.
 */
public class CustomDialog extends Dialog {
	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;

		/**
		 * Package-visible so the anonymous click handlers built in create() can read them.
		 */
		OnClickListener positiveButtonClickListener;
		OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the message, call the function <br>
		 * 设置消息
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the message, call the function <br>
		 * 设置消息
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			// The int overloads cast the CharSequence from getText to String, so the resource must
			// be plain text; a styled resource is not a String and the cast throws
			// ClassCastException.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the title, call the function <br>
		 * 设置标题
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the title, call the function <br>
		 * 设置标题
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set Content View, call the function<br>
		 * 设置Content View
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

        /**
		 * Set the positive button, call the function <br>
		 * 确认按钮
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button, call the function <br>
		 * 确认按钮
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button, call the function<br>
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button, call the function<br>
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Builds a new view tree on every call, so setters used after create() do not change a
		 * dialog already made. The message takes precedence: contentView replaces the body only
		 * when message is null.
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialog dialog = new CustomDialog(context, Util
					.getIdByName(context, "style", "Dialog"));
			// Inflated with a null parent, so the root's own layout params are ignored;
			// addContentView supplies full width and wrapped height instead.
			View layout = inflater.inflate(Util.getIdByName(context, "layout",
					"dw_dialog_normal_layout"), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(Util.getIdByName(context, "id",
					"title"))).setText(title);
			// set the confirm button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(Util.getIdByName(context, "id",
						"positiveButton")))
						.setText(positiveButtonText);
				// Without a listener the button still shows its text, but a click does nothing and
				// nothing dismisses the dialog. Listeners must call dismiss themselves, as
				// Achieveext does.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(Util.getIdByName(context,
							"id", "positiveButton")))
							.setOnClickListener(new View.OnClickListener() {
								// Adapts the View click to the DialogInterface listener, passing
								// this dialog and BUTTON_POSITIVE as which.
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(
						Util.getIdByName(context, "id", "positiveButton"))
						.setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(Util.getIdByName(context, "id",
						"negativeButton"))).setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(Util.getIdByName(context,
							"id", "negativeButton")))
							.setOnClickListener(new View.OnClickListener() {
								// Same adaptation for the cancel button, passing BUTTON_NEGATIVE.
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(
						Util.getIdByName(context, "id", "negativeButton"))
						.setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				((TextView) layout.findViewById(Util.getIdByName(context, "id",
						"message"))).setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(Util.getIdByName(context,
						"id", "content"))).removeAllViews();
				((LinearLayout) layout.findViewById(Util.getIdByName(context,
						"id", "content"))).addView(contentView,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
