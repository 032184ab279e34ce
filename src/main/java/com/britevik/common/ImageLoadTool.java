package com.britevik.common;

import android.graphics.Bitmap;

import com.britevik.yld.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载的公共参数
 */
public class ImageLoadTool {

    /** 内存 + 磁盘缓存，加载中 / 失败时显示灰底 */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.common_image_bg)
            .showImageForEmptyUri(R.color.common_image_bg)
            .showImageOnFail(R.color.common_image_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
