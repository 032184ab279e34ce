package com.britevik.yld.adapter;

import android.content.Context;

import com.britevik.yld.R;
import com.britevik.yld.adapter.common.CommonAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.model.DesignModel;

import java.util.List;

/**
 * 我的设计行：图片、名称、时间，以及编辑、删除、分享三个按钮。
 */
public class DesignAdapter extends CommonAdapter<DesignModel> {
    ViewHolder.ViewHolderInterface.common_click editClick;
    ViewHolder.ViewHolderInterface.common_click deleteClick;
    ViewHolder.ViewHolderInterface.common_click shareClick;

    public DesignAdapter(Context context, List<DesignModel> datas, int layoutId,
                         ViewHolder.ViewHolderInterface.common_click editClick,
                         ViewHolder.ViewHolderInterface.common_click deleteClick,
                         ViewHolder.ViewHolderInterface.common_click shareClick) {
        super(context, datas, layoutId);
        this.editClick = editClick;
        this.deleteClick = deleteClick;
        this.shareClick = shareClick;
    }

    @Override
    public void convert(ViewHolder holder, DesignModel model) {
        holder.setImageUrl(R.id.img_design, model.getPic());
        holder.setText(R.id.tv_design_name, model.getName());
        holder.setText(R.id.tv_design_time, model.getAddTime());
        holder.clickButton(R.id.btn_design_edit, editClick);
        holder.clickButton(R.id.btn_design_delete, deleteClick);
        holder.clickButton(R.id.btn_design_share, shareClick);
    }
}
