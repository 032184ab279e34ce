/*
 * Sizes a drawable to a square whose side comes from one of two emoji sizes held in MyApp.
 */
package com.britevik.common.enter;

import android.graphics.drawable.Drawable;

import com.britevik.yld.application.MyApp;

/**
 * Drawable 工具类
 */
public class DrawableTool {
    /**
     * 根据设置大小显示图片大小
     *
     * @param drawable
     * @param b
     */
    public static void zoomDrwable(Drawable drawable, boolean b) {
        // True picks sEmojiMonkey and false picks sEmojiNormal; the same value sets both width and
        // height.
        int drawW = b ? MyApp.sEmojiMonkey : MyApp.sEmojiNormal;
        drawable.setBounds(0, 0, drawW, drawW);
    }
}
