/*
 * Sets an activity's window so the soft keyboard is shown whenever that window receives focus.
 */
package com.britevik.yld.utils;

import android.app.Activity;
import android.view.WindowManager;

public class DeviceUtil {

    /** 界面打开时弹出软键盘 */
    public static void showSoftInput(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
