/*
 * Compares dotted version strings part by part as numbers, so "1.2.10" is newer than "1.2.9"
 * although text order says otherwise.
 */
package com.britevik.yld.utils;

/**
 * 版本号比较（"1.2.10" 按点分隔逐段比较数字）
 */
public class BanbenVersion {

    /** a 比 b 旧返回 -1，相同返回 0，a 更新返回 1 */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = part(pa, i);
            int y = part(pb, i);
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        // Non-digits are dropped, and a missing or digitless part counts as 0. So "1.2" equals
        // "1.2.0", and "v3" reads as 3.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
