/*
 * Binds each BackClassModel row with its name, coloring the text by its check flag to mark the
 * selected class.
 */
package com.britevik.yld.customview.diy;

import android.content.Context;
import android.widget.TextView;

import com.britevik.yld.R;
import com.britevik.yld.adapter.common.CommonAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.model.BackClassModel;

import java.util.List;

class SuCaiComClassAdapter extends CommonAdapter<BackClassModel> {
    public SuCaiComClassAdapter(Context context, List<BackClassModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, BackClassModel model) {
        holder.setText(R.id.tv_name, model.getName());
        TextView textView = holder.getView(R.id.tv_name);
        // Checked rows use common_light_color and others diy_back_list_common; both branches set a
        // color, so a reused row never keeps the color of a previous binding.
        int color = model.isCheck() ? context.getResources().getColor(R.color.common_light_color):context.getResources().getColor(R.color.diy_back_list_common);
        textView.setTextColor(color);
    }
}
