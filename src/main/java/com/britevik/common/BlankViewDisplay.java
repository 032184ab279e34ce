/*
 * Shows or hides a blank-page layout based on a list's item count. When it is shown, the layout
 * and its optional retry child both call the same retry listener, and the text switches between
 * the empty message and the error message.
 */
package com.britevik.common;

import android.view.View;
import android.widget.TextView;

import com.britevik.yld.R;

/**
 * 列表为空（或加载失败）时显示空白页，点击重试
 */
public class BlankViewDisplay {

    /**
     * @param size   列表条数，0 时显示空白页，否则隐藏
     * @param ok     true 加载成功（暂无数据），false 加载失败
     */
    public static void setBlank(int size, Object fragmentOrActivity, boolean ok, View blankLayout, View.OnClickListener onClickRetry) {
        if (size > 0) {
            blankLayout.setVisibility(View.GONE);
            return;
        }
        blankLayout.setVisibility(View.VISIBLE);
        // The whole blank area acts as a retry button, so a layout without a blank_retry child
        // still retries on tap.
        blankLayout.setOnClickListener(onClickRetry);
        View retry = blankLayout.findViewById(R.id.blank_retry);
        if (retry != null) {
            retry.setOnClickListener(onClickRetry);
        }
        TextView text = (TextView) blankLayout.findViewById(R.id.blank_text);
        if (text != null) {
            text.setText(ok ? R.string.common_blank_empty : R.string.common_blank_error);
        }
    }
}
