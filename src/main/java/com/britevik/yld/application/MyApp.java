/*
 * Runs once when the process starts and sets up shared state: emoji side lengths converted to
 * pixels for this screen, the LitePal database, and the global ImageLoader with default display
 * options and a disk cache. The static foreground flag is only written here, through
 * setMainActivityState.
 */
package com.britevik.yld.application;

import android.app.Application;

import com.britevik.common.ImageLoadTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.litepal.LitePalApplication;

public class MyApp extends Application {

    /** 表情图片的边长（px），由屏幕密度算出 */
    public static int sEmojiNormal;
    public static int sEmojiMonkey;

    /** 是否有界面在前台（UmengActivity 在 onResume / onPause 中设置） */
    private static boolean sMainActivityState;

    @Override
    public void onCreate() {
        super.onCreate();
        float density = getResources().getDisplayMetrics().density;
        // Converts 20 dp to px and rounds to the nearest pixel, because the cast truncates: at
        // density 1.5, 20 * 1.5 + 0.5 = 30.5, which becomes 30.
        sEmojiNormal = (int) (20 * density + 0.5f);
        sEmojiMonkey = (int) (30 * density + 0.5f);

        // LitePal is initialized before any DataSupport model such as AddressModel reads or writes
        // its table.
        LitePalApplication.initialize(this);

        // The disk cache size is 50 * 1024 * 1024 = 52,428,800 bytes, and every display call that
        // passes no options of its own uses ImageLoadTool.options.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(ImageLoadTool.options)
                .diskCacheSize(50 * 1024 * 1024)
                .build();
        // The ImageLoader singleton has to be initialized before any screen can display an image,
        // so it is done here, ahead of every activity.
        ImageLoader.getInstance().init(config);
    }

    public static void setMainActivityState(boolean create) {
        sMainActivityState = create;
    }
}
