/*
 * App-wide settings and static helpers: the backend address that the URL helpers prefix, a phone
 * mask, an email check, a system crop launcher, error logging and a click animation. HOST is the
 * only state; it is read once from a system property when the class loads and can be reassigned at
 * run time.
 */
package com.britevik.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.regex.Pattern;

/**
 * 全局设置与小工具
 */
public class Global {

    /** 后台地址（设置项：-Dyld.host=...） */
    public static String HOST = System.getProperty("yld.host", "http://127.0.0.1:8090");

    /** 保存登录 token 的 pref 名 */
    public static final String TOKEN = "token";

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** 后台地址加 "/"，后面直接接相对路径 */
    public static String getHostUrl() {
        return HOST + "/";
    }

    /** 13812345678 → 138****5678 */
    public static String fmtPhone(String phone) {
        // Strings shorter than 7 characters come back unchanged, and a 7-character input such as
        // "1234567" becomes "123****4567", keeping the first three and last four.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** 调用系统裁剪，把 uri 的图片裁成 outputX × outputY 写到 outputUri */
    public static void cropImageUri(Activity activity, Uri uri, Uri outputUri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // The aspect ratio equals the output size, so the crop frame keeps the outputX:outputY
        // shape.
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // With return-data false the cropped image is written to outputUri rather than carried in
        // the result intent, and the caller is told through onActivityResult with requestCode.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void errorLog(Exception e) {
        Log.e("yld", "出错了", e);
    }

    /**
     * 指定宽度的图片地址。后台只提供原图，所以不加参数；相对路径前面补上 HOST。
     */
    public static String getImgUrlWithWidth(String url, int width) {
        // width is not used. Anything starting with "http" (https included) is returned as is,
        // "img/a.jpg" becomes HOST + "/img/a.jpg", and "/img/a.jpg" gets no second slash.
        if (url == null || url.startsWith("http")) {
            return url;
        }
        return HOST + (url.startsWith("/") ? "" : "/") + url;
    }

    public static String getImgUrlWithWidth(String url, float width) {
        // The fraction is dropped, so 99.9f is passed on as 99.
        return getImgUrlWithWidth(url, (int) width);
    }

    /** 按钮点击效果：缩小再弹回 */
    public static void amotView(View view) {
        ScaleAnimation animation = new ScaleAnimation(1f, 0.85f, 1f, 0.85f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        // One reverse repeat brings the view back to full size, so the whole effect lasts 200 ms.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
