/*
 * Binds each commodity to a row of the back-shell strip, showing only the image of its first pro
 * entry.
 */
package com.britevik.yld.customview.diy;

import android.content.Context;

import com.britevik.common.Global;
import com.britevik.yld.R;
import com.britevik.yld.adapter.common.CommonAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.model.CommodityModel;

import java.util.List;

class KuanShiBackAdapter extends CommonAdapter<CommodityModel> {
    public KuanShiBackAdapter(Context context, List<CommodityModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CommodityModel model) {
        // A commodity with a null or empty pro list gets its image cleared.
        if (model.getPro() != null && model.getPro().size() > 0) {
            // Only element 0 of the pro list is used; its picture is passed to
            // Global.getImgUrlWithWidth with 110 before loading into R.id.image.
            holder.setImageUrl(R.id.image, Global.getImgUrlWithWidth(model.getPro().get(0).getPicture(),110));
        } else {
            holder.setImageUrl(R.id.image, null);
        }
    }
}
