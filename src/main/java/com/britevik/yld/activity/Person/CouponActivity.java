/*
 * Lists the user's coupons and lets them pick one for an order. The caller passes the order amount
 * in money. Tapping a coupon checks its minimum spend against that amount and, if it is met,
 * returns the coupon to the caller as the activity result. loadData fills mData from getCoupon and
 * updates the blank view with a retry handler.
 */
package com.britevik.yld.activity.Person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.ui.BaseActivity;
import com.britevik.yld.R;
import com.britevik.yld.adapter.CouponAdapter;
import com.britevik.yld.api.APIManager;
import com.britevik.yld.model.BaseDataListModel;
import com.britevik.yld.model.CouponModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 优惠券
 */

@EActivity(R.layout.activity_coupon)
public class CouponActivity extends BaseActivity {

    @ViewById
    ListView list_coupon;
    @ViewById
    View blankLayout;
    /**
     * Order amount supplied by the starting activity as an intent extra and compared with each
     * coupon's spending threshold.
     */
    @Extra
    float money;

    CouponAdapter myadapter;
    List<CouponModel> mData = new ArrayList<>();

    @AfterViews
    void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.coupon);

        myadapter = new CouponAdapter(this, mData, R.layout.item_coupon_list);
        list_coupon.setAdapter(myadapter);
        loadData();

        list_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CouponModel coupon=mData.get(i);
                // The threshold is inclusive: with fullmoney 100, an amount of 100 is accepted,
                // while 99.5 is rejected with a toast.
                if(coupon.getFullmoney()>money){
                    showMiddleToast("您消费未满"+coupon.getFullmoney()+"元,不能使用此优惠券!");
                }
                else{
                    // The coupon goes back as a Serializable under the key "coupon" with
                    // RESULT_OK, so the caller reads it in its activity result.
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("coupon",coupon);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    void loadData() {
        showDialogLoading();
        APIManager.getInstance().getCoupon(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                BaseDataListModel<CouponModel> mm = (BaseDataListModel<CouponModel>) model;
                if (mm.getResult() == 1) {
                    // Appends the returned coupons to mData; nothing is cleared first.
                    mData.addAll(mm.getDatalist());
                    myadapter.notifyDataSetChanged();
                }
                // Passes the item count and the retry listener to BlankViewDisplay, so the blank
                // layout's retry calls loadData again.
                BlankViewDisplay.setBlank(mData.size(), CouponActivity.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                BlankViewDisplay.setBlank(mData.size(), CouponActivity.this, false, blankLayout, onClickRetry);
            }
        });
    }

    private static class ViewHolder {
        public TextView title;
        public TextView detail;
        public TextView time;
        public View root;
    }

}
