package com.britevik.yld.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.britevik.yld.R;
import com.britevik.yld.adapter.common.CommonAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.model.ReceiptAddrModel;

import java.util.List;

/**
 * 收货地址行：收货人、电话、地址和邮编；默认地址勾选框（点击设为默认）、编辑、删除。
 */
public class ReceiptAddrAdapter extends CommonAdapter<ReceiptAddrModel> {
    ViewHolder.ViewHolderInterface.common_click defaultClick;
    ViewHolder.ViewHolderInterface.common_click editClick;
    ViewHolder.ViewHolderInterface.common_click deleteClick;

    public ReceiptAddrAdapter(Context context, List<ReceiptAddrModel> datas, int layoutId,
                              ViewHolder.ViewHolderInterface.common_click defaultClick,
                              ViewHolder.ViewHolderInterface.common_click editClick,
                              ViewHolder.ViewHolderInterface.common_click deleteClick) {
        super(context, datas, layoutId);
        this.defaultClick = defaultClick;
        this.editClick = editClick;
        this.deleteClick = deleteClick;
    }

    @Override
    public void convert(ViewHolder holder, ReceiptAddrModel model) {
        holder.setText(R.id.tv_addr_name, model.getName());
        holder.setText(R.id.tv_addr_phone, model.getMobile());
        holder.setText(R.id.tv_addr_detail, model.getAddress() + " " + model.getZip());
        CheckBox cb = holder.getView(R.id.cb_addr_default);
        cb.setChecked(model.getIsDefault() == 1);
        holder.clickButton(R.id.cb_addr_default, defaultClick);
        holder.clickButton(R.id.btn_addr_edit, editClick);
        holder.clickButton(R.id.btn_addr_delete, deleteClick);
    }
}
