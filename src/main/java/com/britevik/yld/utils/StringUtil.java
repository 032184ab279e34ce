/*
 * Pattern check for QQ numbers; null input gives false instead of throwing.
 */
package com.britevik.yld.utils;

public class StringUtil {

    /** QQ 号：5 到 11 位数字，首位不为 0 */
    public static boolean isQQ(String qq) {
        return qq != null && qq.matches("[1-9]\\d{4,10}");
    }
}
