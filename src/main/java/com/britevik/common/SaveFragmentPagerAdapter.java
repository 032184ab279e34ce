/*
 * Keeps a position-to-Fragment map for a FragmentPagerAdapter. Subclasses call saveFragment from
 * getItem, which relies on mPosition having been set by instantiateItem just before.
 */
package com.britevik.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * 记住每一页 Fragment 的 FragmentPagerAdapter：getItem 里调用 saveFragment
 */
public abstract class SaveFragmentPagerAdapter extends FragmentPagerAdapter {

    private final SparseArray<Fragment> mFragments = new SparseArray<>();
    private int mPosition;

    public SaveFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        mPosition = position; // getItem 在 super.instantiateItem 里被调用
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Overwrites any entry saveFragment made with the fragment super actually returned, so
        // pages the FragmentManager reuses without calling getItem are recorded too.
        mFragments.put(position, fragment);
        return fragment;
    }

    public void saveFragment(Fragment fragment) {
        mFragments.put(mPosition, fragment);
    }
}
