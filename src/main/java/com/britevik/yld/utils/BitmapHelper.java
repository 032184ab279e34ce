/*
 * Shrinks a photo before upload in two steps. getSmallBitmap decodes it at a power-of-two
 * reduction, and saveMyBitmap writes the result as a JPEG at quality 80.
 */
package com.britevik.yld.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前压缩图片
 */
public class BitmapHelper {

    private static final int REQ_WIDTH = 480;
    private static final int REQ_HEIGHT = 800;

    /** 按 480×800 计算 inSampleSize 缩小读取 */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Keeps doubling while one more halving still leaves both sides at least 800 high and 480
        // wide. For a 3000×4000 image, sample goes 1→2→4 and stops, because 4000/8=500 is under
        // 800, so it decodes at 750×1000.
        while (options.outHeight / (sample * 2) >= REQ_HEIGHT && options.outWidth / (sample * 2) >= REQ_WIDTH) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        // If the file cannot be decoded, the bounds stay unusable, the loop never runs, and this
        // second decode returns null.
        return BitmapFactory.decodeFile(path, options);
    }

    /** 以 JPEG 写到临时目录（Android 上即应用缓存目录）下的 name.jpg，返回该文件 */
    public static File saveMyBitmap(Bitmap bitmap, String name) {
        // Reusing a name overwrites the earlier file, since FileOutputStream truncates.
        File file = new File(System.getProperty("java.io.tmpdir"), name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception, including the one a null bitmap causes, is only printed; the File is
        // returned either way, so it may not exist or may be incomplete.
        return file;
    }
}
