package com.obdenia.sdk.util;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表行的控件持有者
 * 
 */
final class RowViewHolder {
    /**
     * 图标控件
     */
    ImageView icon;

    /**
     * 文本标签
     */
    TextView label;
}
