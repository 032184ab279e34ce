/*
 * Every call reopens the same private preferences file, yld_prefs, so all keys share one
 * namespace. Writes go through apply(), which updates memory at once and saves to disk in the
 * background.
 */
package com.britevik.yld.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class PrefsUtil {

    private static final String NAME = "yld_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 没有保存过时返回 null */
    public static String getString(Context context, String key) {
        // A key written with setInt makes this throw ClassCastException, because the stored value
        // is not a String.
        return prefs(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
