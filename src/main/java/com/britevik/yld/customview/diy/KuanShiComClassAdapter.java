/*
 * Binds each ComClassModel row in KuanShiView's parent and child category strips, writing the
 * model's name into R.id.tv_name and nothing else.
 */
package com.britevik.yld.customview.diy;

import android.content.Context;

import com.britevik.yld.R;
import com.britevik.yld.adapter.common.CommonAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.model.ComClassModel;

import java.util.List;

class KuanShiComClassAdapter extends CommonAdapter<ComClassModel> {
    public KuanShiComClassAdapter(Context context, List<ComClassModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ComClassModel model) {
        holder.setText(R.id.tv_name, model.getName());
    }
}
