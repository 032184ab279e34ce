/*
 * Abstract refreshable fragment base: subclasses must supply getLink and may override search,
 * which otherwise does nothing.
 */
package com.britevik.common.base;

import com.britevik.common.network.RefreshBaseFragment;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class CustomMoreFragment extends RefreshBaseFragment {
    protected abstract String getLink();

    public void search(String key){}
}
