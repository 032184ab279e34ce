package com.britevik.yld.adapter;

import android.content.Context;

import com.britevik.yld.R;
import com.britevik.yld.adapter.common.CommonAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.model.SendMethod;

import java.util.List;

/**
 * 邮寄方式行：名称和运费。
 */
public class SendAdapter extends CommonAdapter<SendMethod> {

    public SendAdapter(Context context, List<SendMethod> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, SendMethod model) {
        holder.setText(R.id.tv_send_name, model.getName());
        holder.setText(R.id.tv_send_freight, "￥" + model.getFreight());
    }
}
