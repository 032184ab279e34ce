/*
 * A horizontal tab strip bound to a ViewPager. setViewPager rebuilds one text tab per adapter
 * page, and tapping a tab moves the pager. A page-change listener calls select, so the highlighted
 * tab and the scroll position follow the current page. The pager must already have its adapter,
 * because the tab count and titles come from it.
 */
package com.britevik.common.third;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.yld.R;

/**
 * 仿微信的横向标签栏：每页一个标签，点击切换页面，选中标签跟随页面高亮
 */
public class WechatTab extends HorizontalScrollView {

    private final LinearLayout mTabs;
    private ViewPager mPager;

    public WechatTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport lets the weighted tabs stretch across the full width when together
        // they are narrower than the strip.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Clearing first means a repeated call does not duplicate the tabs.
        mTabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Converts 12 dp to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of i for the click listener to capture.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Highlights the pager's current page straight away, before any swipe.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.common_tab_selected : R.color.common_tab_normal));
        }
        View tab = mTabs.getChildAt(position);
        if (tab != null) {
            // Centers the tab: a tab at left 300 px, 100 px wide, in a 400 px strip scrolls to 300
            // - (400 - 100) / 2 = 150.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
