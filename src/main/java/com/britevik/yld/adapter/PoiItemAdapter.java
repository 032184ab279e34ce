/*
 * Shows map POI search results in a list, with each item's title and snippet, and lets callers
 * replace or clear the rows.
 */
package com.britevik.yld.adapter;

import android.content.Context;

import com.britevik.yld.R;
import com.britevik.yld.adapter.common.CommonAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiItemAdapter extends CommonAdapter<PoiItem> {
    List<PoiItem> lists;

    public PoiItemAdapter(Context context, List<PoiItem> datas, int layoutId) {
        super(context, datas, layoutId);
        lists = datas;
    }

    @Override
    public void convert(ViewHolder holder, PoiItem model) {
        holder.setText(R.id.tv_name, model.getTitle());
        holder.setText(R.id.tv_address, model.getSnippet());
    }
    /**
     * Takes a shallow clone so later changes to the caller's list do not reach the adapter, then
     * points the base datas at the copy; a null list leaves the current rows as they are.
     */
    public void setDeviceList(ArrayList<PoiItem> list) {
        if (list != null) {
            lists = (ArrayList<PoiItem>) list.clone();
            datas = lists;
            notifyDataSetChanged();
        }
    }

    /**
     * Clears whatever list lists holds: the caller's own list after the constructor, or the clone
     * that datas also points to after setDeviceList.
     */
    public void clearDeviceList() {
        if (lists != null) {
            lists.clear();
        }
        notifyDataSetChanged();
    }
}
