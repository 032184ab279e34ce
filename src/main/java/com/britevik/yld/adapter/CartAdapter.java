package com.britevik.yld.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.britevik.yld.R;
import com.britevik.yld.adapter.common.CommonAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.model.CartModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 购物车行：勾选框、图片（点击打开图片页）、名称、尺寸、单价，以及减、数量、加。
 * isChecked 是全选开关：页面改变它后，下次刷新时所有行跟着勾上或取消。
 */
public class CartAdapter extends CommonAdapter<CartModel> {
    public boolean isChecked;
    /**
     * 上次应用到各行的 isChecked
     */
    private boolean allApplied;
    /**
     * 当前勾选的行
     */
    private Set<CartModel> checkedRows = new HashSet<>();

    ViewHolder.ViewHolderInterface.common_click plusClick;
    ViewHolder.ViewHolderInterface.common_click minusClick;
    ViewHolder.ViewHolderInterface.common_click chooseClick;
    ViewHolder.ViewHolderInterface.common_click picClick;

    public CartAdapter(Context context, List<CartModel> datas, int layoutId,
                       ViewHolder.ViewHolderInterface.common_click plusClick,
                       ViewHolder.ViewHolderInterface.common_click minusClick,
                       final ViewHolder.ViewHolderInterface.common_click chooseClick,
                       ViewHolder.ViewHolderInterface.common_click picClick) {
        super(context, datas, layoutId);
        this.plusClick = plusClick;
        this.minusClick = minusClick;
        this.picClick = picClick;
        // 先记下这一行的勾选状态，再交给页面处理
        this.chooseClick = new ViewHolder.ViewHolderInterface.common_click() {
            @Override
            public void click(Context context, int position, View view) {
                CartModel model = getItem(position);
                if (((CheckBox) view).isChecked()) {
                    checkedRows.add(model);
                } else {
                    checkedRows.remove(model);
                }
                isChecked = checkedRows.containsAll(datas);
                allApplied = isChecked;
                chooseClick.click(context, position, view);
            }
        };
    }

    @Override
    public void convert(ViewHolder holder, CartModel model) {
        if (isChecked != allApplied) {
            allApplied = isChecked;
            checkedRows.clear();
            if (isChecked) {
                checkedRows.addAll(datas);
            }
        }
        CheckBox cb = holder.getView(R.id.cb_cart);
        cb.setChecked(checkedRows.contains(model));
        holder.setImageUrl(R.id.img_cart, model.getPic());
        holder.setText(R.id.tv_cart_name, model.getName());
        holder.setText(R.id.tv_cart_size, "尺寸：" + model.getSize());
        holder.setText(R.id.tv_cart_price, "￥" + model.getPrice());
        holder.setText(R.id.tv_cart_num, String.valueOf(model.getNum()));
        holder.clickButton(R.id.cb_cart, chooseClick);
        holder.clickButton(R.id.img_cart, picClick);
        holder.clickButton(R.id.btn_minus, minusClick);
        holder.clickButton(R.id.btn_plus, plusClick);
    }
}
