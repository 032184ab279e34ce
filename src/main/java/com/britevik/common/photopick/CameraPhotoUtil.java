/*
 * Builds a file Uri for a new JPEG under the public Pictures/yld directory, named by the current
 * time in milliseconds, and creates the directory first.
 */
package com.britevik.common.photopick;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 拍照 / 裁剪用的输出文件
 */
public class CameraPhotoUtil {

    /** 相册目录 Pictures/yld 下的新 jpg 文件 */
    public static Uri getOutputMediaFileUri() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yld");
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }
}
