// Stand-in for ConvenientBanner (com.bigkoo, not served by Maven Central): a view hosting a ViewPager
// whose pages come from CBPageAdapter, turned automatically every few milliseconds.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long autoTurningTime;

    /** 翻到下一页（最后一页之后回到第一页），再等 autoTurningTime 毫秒 */
    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            handler.postDelayed(this, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 每页由 holderCreator 创建的 holder 生成，内容为 datas 中对应的一项 */
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
        return this;
    }

    /** 每 autoTurningTime 毫秒自动翻页 */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        this.autoTurningTime = autoTurningTime;
        handler.removeCallbacks(turningTask);
        handler.postDelayed(turningTask, autoTurningTime);
        return this;
    }
}
