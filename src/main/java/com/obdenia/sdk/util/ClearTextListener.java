/*
 * Click listener that empties its bound EditText. Setting the text fires the box's TextWatchers,
 * so a watcher such as ClearButtonWatcher sees the empty text.
 */
package com.obdenia.sdk.util;

import android.view.View;
import android.widget.EditText;

/**
 * 点击即清空编辑框内容的状态监听器
 *
 */
final class ClearTextListener implements View.OnClickListener {

    /**
     * 文本编辑框
     */
    private final EditText editText;

    /**
     * 关联指定的文本编辑框
     *
     * @param editText 文本编辑框
     */
    ClearTextListener(EditText editText) {
        this.editText = editText;
    }

    /**
     * 清空按钮被点击
     *
     * @param view 控件
     */
    @Override
    public final void onClick(View view) {
        editText.setText("");
    }

}
