/*
 * Shows the user's orders as swipeable pages, one per title in the order_type string array, with
 * WechatTab tabs bound to the pager. Each page is an OrderFragment that is told which order status
 * to list and is built on demand by MyPagerAdapter.
 */
package com.britevik.yld.activity.Person;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;

import com.britevik.common.SaveFragmentPagerAdapter;
import com.britevik.common.third.WechatTab;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.fragment.OrderFragment;
import com.britevik.yld.fragment.OrderFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的订单
 *
 */
@EActivity(R.layout.activity_order)
public class OrderActivity extends BaseActivity {

    @ViewById
    ViewPager order_pager;
    @ViewById
    WechatTab tabs;
    String[] fragmentTitles;

    /**
     * 初始化页面
     */
    @AfterViews
    protected final void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.per_myorder);

        // Both the page count and the page titles come from this array, so adding a status page
        // means adding a title here.
        fragmentTitles = getResources().getStringArray(R.array.order_type);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        order_pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the current screen density, so a density of 2 gives 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        order_pager.setPageMargin(pageMargin);

        // Bound after the adapter is set, so the tabs can read its titles and count.
        tabs.setViewPager(order_pager);
    }

    class MyPagerAdapter extends SaveFragmentPagerAdapter {

        protected MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            OrderFragment fragment = OrderFragment_.builder()
                    .build();

            int orderStatus;
            // Page 0 gets status -1 and every later page gets its index minus one, so page 3 lists
            // status 2.
            if(position==0){
                orderStatus=-1;
            }
            else{
                orderStatus=position-1;
            }
            fragment.setOrderStatus(orderStatus);
            // Each new fragment is handed to saveFragment from SaveFragmentPagerAdapter as soon as
            // it is built.
            saveFragment(fragment);
            return fragment;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitles[position];
        }

        @Override
        public int getCount() {
            return fragmentTitles.length;
        }
    }

}
