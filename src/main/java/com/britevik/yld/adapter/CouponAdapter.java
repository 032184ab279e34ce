package com.britevik.yld.adapter;

import android.content.Context;

import com.britevik.yld.R;
import com.britevik.yld.adapter.common.CommonAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.model.CouponModel;

import java.util.List;

/**
 * 优惠券行：金额和使用门槛。
 */
public class CouponAdapter extends CommonAdapter<CouponModel> {

    public CouponAdapter(Context context, List<CouponModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CouponModel model) {
        holder.setText(R.id.tv_coupon_money, "￥" + model.getMoney());
        holder.setText(R.id.tv_coupon_condition, "满" + model.getFullmoney() + "元可用");
    }
}
