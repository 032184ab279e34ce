package com.britevik.yld.adapter;

import android.content.Context;

import com.britevik.yld.R;
import com.britevik.yld.adapter.common.CommonAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.model.CartModel;

import java.util.List;

/**
 * 结算页的商品行：图片、名称、尺寸、单价、数量。
 */
public class CalculateAdapter extends CommonAdapter<CartModel> {

    public CalculateAdapter(Context context, List<CartModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CartModel model) {
        holder.setImageUrl(R.id.img_goods, model.getPic());
        holder.setText(R.id.tv_goods_name, model.getName());
        holder.setText(R.id.tv_goods_size, "尺寸：" + model.getSize());
        holder.setText(R.id.tv_goods_price, "￥" + model.getPrice());
        holder.setText(R.id.tv_goods_num, "x" + model.getNum());
    }
}
