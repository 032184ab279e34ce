/*
 * Binds each loan order to a list row: add time, loan number, loan id and term id, the two dates,
 * and a status label picked from codes 0 through 9. The status also decides whether the lookRL
 * area and the cancel button are shown. Status 0 shows the cancel button, while codes 1 to 6, 8
 * and 9 hide it. Both click callbacks given to the constructor are attached to every row.
 */
package com.britevik.yld.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.britevik.yld.R;
import com.britevik.yld.adapter.common.CommonAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.model.CashModel;

import java.util.List;

/**
 * 已借款订单
 */
public class CashOrderAdapter extends CommonAdapter<CashModel> {
    ViewHolder.ViewHolderInterface.common_click cancelClick;
    ViewHolder.ViewHolderInterface.common_click checkClick;
    /**
     * A single label field shared by all rows; convert overwrites it for each bound row before
     * putting it in statusTV.
     */
    String status;

    /**
     * cancelClick goes to cancelBN and checkClick goes to lookBN in every row.
     */
    public CashOrderAdapter(Context context, List<CashModel> datas, int layoutId, ViewHolder.ViewHolderInterface.common_click cancelClick, ViewHolder.ViewHolderInterface.common_click checkClick) {
        super(context, datas, layoutId);
        this.cancelClick = cancelClick;
        this.checkClick = checkClick;
    }

    @Override
    public void convert(ViewHolder holder, CashModel orderModel) {
        holder.setText(R.id.time, orderModel.getAddTime());
        holder.setText(R.id.num, orderModel.getLoanNO());
        // Appending an empty string turns the numeric loan id into text for setText, and the same
        // is done for the term id below.
        holder.setText(R.id.money, orderModel.getLoanId() + "");
        holder.setText(R.id.deadline, orderModel.getTermId() + "");
        holder.setText(R.id.old_day, orderModel.getPalyTime());
        holder.setText(R.id.new_day, orderModel.getRepayTime());
        RelativeLayout relativeLayout = holder.getView(R.id.lookRL);
        Button button = holder.getView(R.id.cancelBN);
        Button checkButton = holder.getView(R.id.lookBN);
        // Status 7 (cancelled) hides the whole lookRL area, while every other listed code shows
        // it. Status 0 (under review) also relabels the button as cancelling the loan.
        if (orderModel.getStatus() == 0) {
            status = "审核";
            button.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.VISIBLE);
            button.setText("取消借款");
        } else if (orderModel.getStatus() == 1) {
            relativeLayout.setVisibility(View.VISIBLE);
            status = "正在复审中";
            button.setVisibility(View.GONE);
        } else if (orderModel.getStatus() == 2) {
            relativeLayout.setVisibility(View.VISIBLE);
            status = "待确认身份证";
            button.setVisibility(View.GONE);
        } else if (orderModel.getStatus() == 3) {
            relativeLayout.setVisibility(View.VISIBLE);
            status = "待签约";
            button.setVisibility(View.GONE);
        } else if (orderModel.getStatus() == 4) {
            status = "正在放款中";
            button.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
        } else if (orderModel.getStatus() == 5) {
            status = "待还款";
            button.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
        } else if (orderModel.getStatus() == 6) {
            status = "已完成";
            button.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
        } else if (orderModel.getStatus() == 7) {
            status = "已取消";
            relativeLayout.setVisibility(View.GONE);
        } else if (orderModel.getStatus() == 8) {
            status = "审核失败";
            relativeLayout.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
        } else if (orderModel.getStatus() == 9) {
            status = "身份证认证失败";
            relativeLayout.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
        }

        holder.setText(R.id.statusTV, status);

        holder.clickButton(R.id.lookBN, checkClick);
        holder.clickButton(R.id.cancelBN, cancelClick);

    }
}
