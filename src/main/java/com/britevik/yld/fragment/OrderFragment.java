/*
 * Lists one page of the user's orders, filtered by orderStatus, opens the detail screen when an
 * order is tapped, and shows a blank view with retry when needed. initView builds the adapter over
 * mData, attaches it and starts loadData. On success, loadData replaces mData for page 1 or
 * appends to it for later pages, then refreshes the list and the blank view. onClickRetry simply
 * calls loadData again.
 */
package com.britevik.yld.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.ui.BaseFragment;
import com.britevik.yld.R;
import com.britevik.yld.activity.Person.OrderDetailActivity_;
import com.britevik.yld.adapter.common.CommonAdapter;
import com.britevik.yld.adapter.common.ViewHolder;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.BaseDataListModel;
import com.britevik.yld.model.OrderDetail;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 订单列表，orderStatus: -1 全部，0 待付款，1 待发货，2 待收货，3 已完成
 */
@EFragment(R.layout.fragment_order)
public class OrderFragment extends BaseFragment {

    // 存在arguments里，Fragment重建后仍然保留
    @FragmentArg
    int orderStatus;

    @ViewById
    ListView list_order;
    @ViewById
    View blankLayout;

    CommonAdapter<OrderDetail> myadapter;
    List<OrderDetail> mData = new ArrayList<>();

    /**
     * 在Fragment添加到界面之前调用
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
        // This needs getArguments() to already hold a Bundle. Writing both the field and the
        // argument keeps the status when the fragment is recreated.
        getArguments().putInt("orderStatus", orderStatus);
    }

    @AfterViews
    void initView() {
        // Loading always starts at page 1 with 20 orders per page, so the first successful
        // response clears any old rows.
        pageIndex = 1;
        pageSize = 20;
        myadapter = new CommonAdapter<OrderDetail>(getActivity(), mData, R.layout.item_order_list) {
            @Override
            public void convert(ViewHolder holder, OrderDetail item) {
                holder.setText(R.id.tv_orderNo, item.getOrderNO());
                holder.setText(R.id.tv_state, item.getState());
                holder.setText(R.id.tv_price, getString(R.string.fuhao) + item.getPrice());
            }
        };
        list_order.setAdapter(myadapter);
        list_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mData directly because the adapter is built on that same
                // list.
                OrderDetail order = mData.get(position);
                OrderDetailActivity_.intent(getActivity()).orderNo(order.getOrderNO()).orderStatus(order.getStatus()).start();
            }
        });
        loadData();
    }

    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    void loadData() {
        showDialogLoading();
        APIManager.getInstance().getOrderList(getActivity(), orderStatus, pageIndex, pageSize, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                // Only page 1 clears the list; responses for later pages are appended to it.
                if (pageIndex == 1) {
                    mData.clear();
                }
                // The cast assumes getOrderList delivers a BaseDataListModel of OrderDetail. Any
                // other type would throw ClassCastException here.
                BaseDataListModel<OrderDetail> mm = (BaseDataListModel<OrderDetail>) model;
                // When result is not 1, nothing is added, but the list and the blank view are
                // still refreshed with the current row count.
                if (mm.getResult() == 1) {
                    mData.addAll(mm.getDatalist());
                }
                myadapter.notifyDataSetChanged();
                BlankViewDisplay.setBlank(mData.size(), OrderFragment.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                // On failure the existing rows are kept. This call differs from the success path
                // only by passing false.
                BlankViewDisplay.setBlank(mData.size(), OrderFragment.this, false, blankLayout, onClickRetry);
            }
        });
    }
}
