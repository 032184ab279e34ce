/*
 * Shows the details of one order. After the views are bound, the activity sets the toolbar title
 * and asks APIManager for the order by orderNo and orderStatus, with a loading dialog up until
 * either callback returns. On a result of 1, the success callback fills the header fields and
 * picks which action panels stay visible from orderStatus. It then binds the order's line items to
 * the list through OrderListAdapter. A failure only dismisses the dialog.
 */
package com.britevik.yld.activity.Person;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.adapter.OrderListAdapter;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.BaseDataListModel;
import com.britevik.yld.model.OrderDetail;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity {
    //订单号
    @Extra
    String orderNo;
    /**
     * Supplied by the caller. The server request uses it, and it also decides which panels are
     * hidden; a value outside 0–3 leaves every panel as the layout defines it.
     */
    @Extra
    int orderStatus;
    /**
     * Backs the adapter built on success; items are appended to it and it is never cleared here.
     */
    List<OrderDetail.OrderDetailListModel> mData = new ArrayList<OrderDetail.OrderDetailListModel>();
    @ViewById
    TextView tv_orderNo, tv_order_status, tv_price, tv_name, tv_phone, tv_address, tv_send_method, tv_send_pay;
    @ViewById
    Button btn_delete, btn_receive, btn_cancel, btn_pay;
    /**
     * Stays null until the first successful load creates it.
     */
    OrderListAdapter myadapter;
    @ViewById
    ListView orderDetail_list;

    @ViewById
    RelativeLayout layout_receive, layout_complete, layout_nopay;

    @AfterViews
    void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //显示标题
        getSupportActionBar().setTitle(R.string.order_detail);
        // Must run after the views are bound, because the success callback writes straight into
        // them.
        loadData();
    }

    void loadData() {
        showDialogLoading();
        APIManager.getInstance().getOrderDeatil(OrderDetailActivity.this, orderNo, orderStatus, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                // Unchecked cast; it relies on APIManager handing this callback a
                // BaseDataListModel of OrderDetail.
                BaseDataListModel<OrderDetail> mm = (BaseDataListModel<OrderDetail>) model;
                // Any other result leaves every field empty; the dialog is already hidden either
                // way.
                if (mm.getResult() == 1) {
                    OrderDetail detail = mm.getModel();
                    tv_orderNo.setText(detail.getOrderNO());
                    tv_order_status.setText(detail.getState());
                    tv_name.setText(context.getResources().getString(R.string.Receiver)+": " + detail.getName());
                    tv_phone.setText(detail.getMobile());
                    // Summary of what stays visible: status 0 keeps tv_price and layout_nopay; 1
                    // hides all four; 2 keeps layout_receive; 3 keeps layout_complete.
                    if (orderStatus == 0) {//待付款
                        layout_receive.setVisibility(View.GONE);
                        layout_complete.setVisibility(View.GONE);
                    } else if (orderStatus == 1) {//待发货
                        tv_price.setVisibility(View.GONE);
                        layout_nopay.setVisibility(View.GONE);
                        layout_receive.setVisibility(View.GONE);
                        layout_complete.setVisibility(View.GONE);
                    } else if (orderStatus == 2) {//带收货
                        tv_price.setVisibility(View.GONE);
                        layout_nopay.setVisibility(View.GONE);
                        layout_complete.setVisibility(View.GONE);
                    } else if (orderStatus == 3) {//完成
                        tv_price.setVisibility(View.GONE);
                        layout_nopay.setVisibility(View.GONE);
                        layout_receive.setVisibility(View.GONE);
                    }
                    // The address and zip are joined with one space; address "A" and zip "B" show
                    // as "A B".
                    tv_address.setText(detail.getAddress() + " " + detail.getZip());
                    tv_send_method.setText(detail.getSendType());
                    // Float.toString formats the freight, so a freight of 12 shows as "12.0".
                    tv_send_pay.setText(Float.toString(detail.getFreight()));
                    // The price is appended directly after the xu_pay string, with no separator
                    // added.
                    tv_price.setText(context.getResources().getString(R.string.xu_pay) + detail.getPrice());
                    mData.addAll(detail.getOrderDetail());
                    // A new adapter is built over the same mData on every success, using the
                    // application context.
                    myadapter = new OrderListAdapter(getApplicationContext(), mData, R.layout.item_order_detail_list);
                    orderDetail_list.setAdapter(myadapter);
                    myadapter.notifyDataSetChanged();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }
}
