/*
 * Resolves a Uri to a file path: file Uris give their path directly, and content Uris are queried
 * for the media DATA column. Any other scheme, or no row, gives null.
 */
package com.britevik.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtil {

    /** file:// 或 content:// 的 Uri 对应的文件路径，找不到时返回 null */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Only the first row's DATA column is read, and the cursor is closed in finally even
            // when returning from inside try.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
